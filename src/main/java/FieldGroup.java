/*
 * Binds four Swing inputs to one ConfigEntry. load copies the entry's enabled flag, number type,
 * offset and weight into the check box, combo box and two text fields, and refresh parses the
 * inputs back into that same entry. refresh writes only to the entry that load last kept, so load
 * must come first. Errors in either method go to ErrorLog.
 */
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/*
A row of EntryFormPanel: four values of one DataStore entry (on, number
type, offset, factor). load shows an entry, refresh writes the row back
into it
*/

public class FieldGroup
{
	protected ConfigEntry entry;

	public JCheckBox firstInput = new JCheckBox();
	public JComboBox<ColumnType> secondInput = new JComboBox<ColumnType>(ColumnType.values());
	public JTextField thirdInput = new JTextField(6);
	public JTextField fourthInput = new JTextField(6);

	public FieldGroup(EntryFormPanel owner)
	{
	}

	public void load(ConfigEntry entry)
	{
		try
		{
			// The entry is kept even when it is null, so a later refresh returns at once and
			// writes nothing.
			this.entry = entry;
			if (entry == null)
				return;
			firstInput.setSelected(entry.enabled);
			secondInput.setSelectedItem(entry.numberType);
			thirdInput.setText(Integer.toString(entry.offset));
			fourthInput.setText(Double.toString(entry.weight));
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void refresh()
	{
		try
		{
			if (entry == null)
				return;
			entry.enabled = firstInput.isSelected();
			entry.numberType = (ColumnType) secondInput.getSelectedItem();
			// ValueParser gets the current offset and the range 0 to Integer.MAX_VALUE along with
			// the text.
			entry.offset = ValueParser.parseInt(thirdInput, entry.offset, 0, Integer.MAX_VALUE);
			entry.weight = ValueParser.parse(fourthInput, entry.weight, -1E20, 1E20);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
