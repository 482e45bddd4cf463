/*
 * A combo box whose items are a filtered view of its options. options holds every entry as {side,
 * value, key}, and shown holds those of the current side in the same order as the items. setMode
 * rebuilds shown and the items together, and addOption calls it so that a new option appears at
 * once when it fits the side. Every action event of the box fires the notifier with this box as
 * its source.
 */
import java.util.ArrayList;

import javax.swing.JComboBox;

/*
A selector bound to the settings: a list of options, each a value and a key
for the shot or the receiver side, of which it shows those of its mode. Its
notifier tells of each choice. The static mode switch (0 unless set) is read
by the filter settings
*/

public class ConfigTarget extends JComboBox<String>
{
	public static int mode = 0;

	/**
	 * shown.get(i) describes item i of the box, so an item index can be used in shown directly.
	 */
	protected ArrayList<Object[]> options = new ArrayList<>(), shown = new ArrayList<>();
	protected Flags side;
	protected AppState notifier = new AppState();

	public ConfigTarget(int rows, String title)
	{
		setMaximumRowCount(Math.max(rows, 1));
		setToolTipText(title);
		addActionListener(e -> notifier.fireChange(this, null));
	}

	public AppState getNotifier()
	{
		return notifier;
	}

	public void addOption(Flags flag, String value, String key)
	{
		options.add(new Object[] { flag, value, key });
		setMode(side);
	}

	// Shows the options of that side (all where null), keeping the choice where it is among them
	public void setMode(Flags flag)
	{
		// Read before removeAllItems, which drops the current selection.
		Object[] chosen = getSelected();
		side = flag;
		shown.clear();
		removeAllItems();
		for (Object[] option : options)
			if (flag == null || option[0] == flag)
			{
				shown.add(option);
				addItem((String) option[1]);
			}
		// contains compares the arrays by identity, so it finds the same option object again.
		if (chosen != null && shown.contains(chosen))
			setSelectedIndex(shown.indexOf(chosen));
	}

	public void setSelection(String value, String key)
	{
		// An option must match on both value and key; with several matches the last one is
		// selected, and with none the choice stays.
		for (int i = 0; i < shown.size(); i++)
			if (shown.get(i)[1].equals(value) && shown.get(i)[2].equals(key))
				setSelectedIndex(i);
	}

	protected Object[] getSelected()
	{
		int index = getSelectedIndex();
		// An index of -1 (no choice) or one past the end of shown gives null, and the two getters
		// below then give null too.
		return index < 0 || index >= shown.size() ? null : shown.get(index);
	}

	public String getSelectedValue()
	{
		return getSelected() == null ? null : (String) getSelected()[1];
	}

	public String getSelectedKey()
	{
		return getSelected() == null ? null : (String) getSelected()[2];
	}

	public void applyFormat(FormatVisitor visitor)
	{
		visitor.apply(this);
	}
}
