import javax.swing.JPanel;

/*
The page that AppMenu's export item opens: it runs ExportTask, the recalculation
of a dataset column from a formula, with the project's settings as its parameters
*/

public class ExportWindow extends JPanel
{
	protected ExportTask task = new ExportTask();

	public ExportWindow()
	{
		try
		{
			AppContext3 context = AppContext3.getInstance();
			task.xmlState.putAll(context.getSettings());
			context.execute(task);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
