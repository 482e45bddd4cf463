/*
 * All the work is in the constructor: any answer but Yes, closing the box included, returns early,
 * and close runs before System.exit ends the process.
 */
import javax.swing.JOptionPane;

// Asks whether to end the program; if so, saves the open project and ends it
public class ExitDialog
{
	public ExitDialog()
	{
		try
		{
			if (JOptionPane.showConfirmDialog(MainWindow.getInstance(), null, null, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;
			AppContext.getInstance().close();
			System.exit(0);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
