/*
 * Holds the ButtonCellEditor it was given and, on any action from a source it is registered with,
 * calls that editor's fireEditingStopped.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// A click on the button of a ButtonCellEditor ends its edit, so that the editor acts on the row's record
public class EditorActionListener implements ActionListener
{
	protected ButtonCellEditor editor;

	public EditorActionListener(ButtonCellEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		editor.fireEditingStopped();
	}
}
