/*
 * Asks for a new name in an input dialog filled in with the current name. Cancelling or entering
 * only blanks keeps the old name; any other input is set trimmed.
 */
import javax.swing.JOptionPane;

// Edits a layer of the layer table: its name
public class LayerNameEditor
{
	protected Field field;

	public LayerNameEditor(Field field)
	{
		this.field = field;
	}

	public void show()
	{
		try
		{
			String name = JOptionPane.showInputDialog(null, "", field.getName());
			if (name != null && !name.trim().isEmpty())
				field.setName(name.trim());
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
