/*
 * Building this panel performs the redo and then refreshes the context. Any failure is logged, and
 * the panel itself stays empty.
 */
import javax.swing.JPanel;

// The page that makes the last change undone to the project's tables again
public class RedoView extends JPanel
{
	public RedoView()
	{
		try
		{
			AppContext.getInstance().getProject().redo();
			AppContext.getInstance().refresh();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
