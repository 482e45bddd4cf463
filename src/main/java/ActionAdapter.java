import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Ends the edit of a button cell when its button is pressed
public class ActionAdapter implements ActionListener
{
	protected ButtonCellEditor2 editor;

	public ActionAdapter(ButtonCellEditor2 editor)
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
