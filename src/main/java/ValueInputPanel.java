/*
 * Places one text field in a horizontal BasePanel and listens to its document, so every insert,
 * removal or attribute change fires the field hub with this panel as source. Setup failures are
 * only logged.
 */
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/*
A titled text input; its field's hub tells the listeners of every edit
*/

public class ValueInputPanel extends BasePanel implements DocumentListener
{
	protected JTextField input = new JTextField("");
	protected AppState field = new AppState();

	public ValueInputPanel(int margin, String title)
	{
		super(Orientation.Horizontal, margin, title);
		try
		{
			addComponent(input, 0);
			input.getDocument().addDocumentListener(this);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public AppState getField()
	{
		return field;
	}

	public String getValue()
	{
		return input.getText();
	}

	/**
	 * setText on text already present fires a removal and then an insert, so one replacement can
	 * reach listeners twice.
	 */
	public void insertUpdate(DocumentEvent e) { field.fireChange(this, null); }
	public void removeUpdate(DocumentEvent e) { field.fireChange(this, null); }
	public void changedUpdate(DocumentEvent e) { field.fireChange(this, null); }
}
