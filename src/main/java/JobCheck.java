/*
 * Shows a modal OK/Cancel dialog with name, type and key on separate lines. isConfirmed is true
 * only after execute got OK, so closing the dialog counts as no.
 */
import javax.swing.JOptionPane;

// Asks whether the running job of a record is to be cancelled
public class JobCheck
{
	protected String name, type, key;
	protected boolean confirmed;

	public JobCheck(String name, String type, String key)
	{
		this.name = name;
		this.type = type;
		this.key = key;
	}

	public void execute()
	{
		confirmed = JOptionPane.showConfirmDialog(null, name + "\n" + type + "\n" + key, "", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	}

	public boolean isConfirmed()
	{
		return confirmed;
	}
}
