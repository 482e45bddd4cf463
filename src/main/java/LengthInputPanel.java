/*
 * A horizontal panel holding one text field whose text is read back as a whole, non-negative
 * length.
 */
import javax.swing.JTextField;

/*
An input of a whole, not negative number: the length
*/

public class LengthInputPanel extends BasePanel
{
	protected JTextField input = new JTextField("");

	public LengthInputPanel(int margin)
	{
		super(Orientation.Horizontal, margin, null);
		addComponent(input, 0);
	}

	public int getLength()
	{
		return ValueParser.parseInt(input, 0, 0, Integer.MAX_VALUE);
	}
}
