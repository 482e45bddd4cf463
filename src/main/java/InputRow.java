/*
 * Binds one offset text field and one number-type combo box to a ConfigEntry. setValue copies the
 * entry into both controls, and every edit to either control writes both back into the entry and
 * reports it to the owning panel.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/*
A row of EntryOffsetsPanel: the offset (input) and number type (extra) of one
DataStore entry. setValue shows an entry; each edit goes into it and is
told to the panel
*/

public class InputRow implements DocumentListener
{
	protected EntryOffsetsPanel owner;
	protected ConfigEntry entry;
	protected boolean loading;

	public JTextField input = new JTextField(6);
	public JComboBox<ColumnType> extra = new JComboBox<ColumnType>(ColumnType.values());

	public InputRow(EntryOffsetsPanel owner)
	{
		this.owner = owner;
		input.getDocument().addDocumentListener(this);
		extra.addActionListener(e -> store());
	}

	public void setValue(ConfigEntry entry)
	{
		// loading stops the listeners fired by setText and setSelectedItem from writing the shown
		// values straight back into the entry.
		loading = true;
		try
		{
			this.entry = entry;
			input.setEnabled(entry != null);
			extra.setEnabled(entry != null);
			if (entry != null)
			{
				input.setText(Integer.toString(entry.offset));
				extra.setSelectedItem(entry.numberType);
			}
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		loading = false;
	}

	public void clear()
	{
		// With no entry both controls are disabled, and store ignores this text change because
		// entry is null.
		setValue(null);
		input.setText("");
	}

	protected void store()
	{
		try
		{
			if (loading || entry == null)
				return;
			entry.offset = ValueParser.parseInt(input, entry.offset, 0, Integer.MAX_VALUE);
			entry.numberType = (ColumnType) extra.getSelectedItem();
			// Runs on every keystroke, so the panel is told of each partial edit as well as the
			// finished one.
			owner.onChange(this, entry);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void insertUpdate(DocumentEvent e) { store(); }
	public void removeUpdate(DocumentEvent e) { store(); }
	public void changedUpdate(DocumentEvent e) { store(); }
}
