/*
 * Building the panel undoes the project's last change and refreshes the app; any failure is only
 * logged.
 */
import javax.swing.JPanel;

// The page that undoes the last change to the project's tables
public class UndoView extends JPanel
{
	public UndoView()
	{
		try
		{
			AppContext.getInstance().getProject().undo();
			AppContext.getInstance().refresh();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
