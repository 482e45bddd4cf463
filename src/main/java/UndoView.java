import javax.swing.JPanel;

// The page that undoes the last change to the project's tables
public class UndoView extends JPanel
{
	public UndoView()
	{
		try
		{
			AppContext3.getInstance().getProject().undo();
			AppContext3.getInstance().refresh();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
