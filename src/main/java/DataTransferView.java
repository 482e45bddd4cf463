/*
 * The constructor does all the work: close shuts the context at once, while save, export and
 * import each pick a task, copy the project's settings into its xmlState and hand it to the
 * context to run.
 */
import javax.swing.JPanel;

/*
The page that the file menu's save, export, import and close open: it does
the work of MainWindow's pageMode, a task run with the project's settings as its parameters
*/

public class DataTransferView extends JPanel
{
	public static final String SAVE = "save", EXPORT = "export", IMPORT = "import", CLOSE = "close";

	protected PersistentItem task;

	public DataTransferView()
	{
		try
		{
			AppContext context = AppContext.getInstance();
			String mode = MainWindow.getInstance().pageMode;
			if (CLOSE.equals(mode))
				context.close();
			else if (SAVE.equals(mode))
				task = new TableExporter();
			else if (EXPORT.equals(mode))
				task = new CsvExporter();
			else if (IMPORT.equals(mode))
				task = new TraceTableLoader();
			// close and an unknown mode both leave task null, so nothing runs.
			if (task == null)
				return;
			task.xmlState.putAll(context.getSettings());
			context.execute(task);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
