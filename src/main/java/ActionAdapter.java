/*
 * Relays a button press to the cell editor, stopping its edit; anything thrown while stopping is
 * logged instead of reaching the event thread.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Ends the edit of a button cell when its button is pressed
public class ActionAdapter implements ActionListener
{
	protected LayerButtonCellEditor editor;

	public ActionAdapter(LayerButtonCellEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			editor.fireEditingStopped();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
}
