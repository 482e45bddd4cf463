/*
 * Shows the entries of one named list from the project's data store as a grid of fifteen reusable
 * rows under a header, with an add button above it and a remove button on each row. The
 * constructor builds the grid and, for two particular list names, pins fixed values to the first
 * rows. actionPerformed changes the store through the shared context and then calls load, which
 * refills every row from the store. Fixed value i always sits in row i, and store entries fill the
 * rows after them.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class RecordPanel
extends BasePanel
implements Validatable, Applicable, ActionListener
{

	/**
	 * Shared settings whose dataStore holds the lists; it is read afresh in each action and in
	 * load.
	 */
	protected ProjectSettings context;
	protected String listName;
	/**
	 * Names reserved for the grid's columns; add refuses, and load hides, any entry whose name
	 * equals one of them, ignoring case.
	 */
	protected ArrayList<String> fieldNames = new ArrayList<String>();
	protected JButton addButton;
	protected ArrayList<EntryRow> rows = new ArrayList<EntryRow>();
	/**
	 * Fixed names pinned to the first rows, in the order addValue received them; their remove
	 * buttons stay disabled.
	 */
	protected ArrayList<String> values = new ArrayList<String>();

	public RecordPanel(String listName, ProjectSettings context)
	{
		super(Orientation.Vertical, 3, null);
		try
		{
			this.context = context;
			this.listName = listName;

			BasePanel buttonPane = this.addSubPanel(0, null, 0);
			addButton = buttonPane.createButton(strings[15], this, 0);
			buttonPane.addStrut(10);
			this.addSpacing(20);

			fieldNames.add(strings[2]);
			fieldNames.add(strings[17]);
			fieldNames.add(strings[12]);
			fieldNames.add(strings[4]);
			fieldNames.add(strings[3]);
			fieldNames.add(strings[10]);

			FormGridPanel grid = this.addGrid(0, 0);
			int row = 0;
			// Grid row 0 is the header, and its column 0 stays blank above the remove buttons.
			grid.addCell(new JLabel(" "), row, 0, 1.0, 8.0);
			grid.addCell(new JLabel(strings[1]), row, 1, 1.0, 8.0);
			grid.addCell(new JLabel(strings[5]), row, 2, 1.0, 8.0);
			grid.addCell(new JLabel(strings[7]), row, 3, 1.0, 8.0);
			grid.addCell(new JLabel(strings[14]), row, 4, 1.0, 8.0);
			grid.addCell(new JLabel(strings[9]), row, 5, 1.0, 8.0);
			grid.addCell(new JLabel(strings[8]), row, 6, 1.0, 8.0);
			grid.addCell(new JLabel(strings[11]), row, 7, 1.0, 8.0);
			// The fifteen rows are made once here and reused; load never creates more.
			for (int i = 0; i < 15; i++)
			{
				EntryRow rowObj = new EntryRow(this);
				rows.add(rowObj);
				row++;
				// One listener serves every remove button, so actionPerformed tells them apart by
				// comparing the event source with each row's button.
				rowObj.removeButton.addActionListener(this);
				grid.addCell(rowObj.removeButton, row, 0, 1.0, 8.0);
				grid.addCell(rowObj.nameLabel, row, 1, 1.0, 8.0);
				grid.addCell(rowObj.numberTypeLabel, row, 2, 1.0, 8.0);
				grid.addCell(rowObj.offsetLabel, row, 3, 1.0, 8.0);
				grid.addCell(rowObj.storageTypeLabel, row, 4, 1.0, 8.0);
				grid.addCell(rowObj.precisionLabel, row, 5, 1.0, 8.0);
				grid.addCell(rowObj.modeLabel, row, 6, 1.0, 8.0);
				grid.addCell(rowObj.weightLabel, row, 7, 1.0, 8.0);
			}
			this.addStrut(10);
			LayoutUtil.configure(this, -2, null, true);

			// Both checks ignore case, and a list name matching neither gets no fixed values;
			// until load runs, the fixed rows show only their names.
			if (this.listName.equalsIgnoreCase(strings[18]))
			{
				this.addValue(strings[16]);
				this.addValue(strings[6]);
			}
			if (this.listName.equalsIgnoreCase(strings[13]))
				this.addValue(strings[0]);
		}
		catch (Exception e)
		{
			// A failure while building is logged rather than thrown, leaving the panel partly
			// built.
			ErrorLog.log(e);
		}
	}

	@Override
	public void onDispose()
	{
	}

	protected void addValue(String val)
	{
		try
		{
			// The next free slot is the current count: with two values already added, the third
			// goes to row 2. Past the fifteenth value, rows.get throws before values is changed,
			// and the failure is only logged.
			int index = this.values.size();
			EntryRow row = rows.get(index);
			row.removeButton.setEnabled(false);
			row.nameLabel.setText(val);
			values.add(index, val);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			DataStore store = context.dataStore;

			// Any source other than the add button is treated as a remove button.
			if (event.getSource() == addButton)
			{
				String name = JOptionPane.showInputDialog(null, strings[19], strings[1], JOptionPane.PLAIN_MESSAGE);
				// A cancelled dialog gives null, and an empty answer is ignored too.
				if (name == null || name.length() < 1)
					return;
				// A name already in the store, or one equal to a column name or fixed value
				// ignoring case, is refused without any message.
				boolean exists = store.contains(listName, name);
				if (exists)
					return;
				for (String field : fieldNames)
					if (field.equalsIgnoreCase(name))
						exists = true;
				for (String val : this.values)
					if (val.equalsIgnoreCase(name))
						exists = true;
				if (exists)
					return;
				for (EntryRow row : rows)
					row.clear();
				// The new entry is stored with these fixed defaults, and load then redraws every
				// row so that it appears.
				store.add(listName, name, ColumnType.Short, ColumnType.Double, 0, EntryReadMode.None, 1);
				this.load();
			}
			else
			{
				// removed stays false when the source matches no row's button, and then nothing is
				// redrawn.
				boolean removed = false;
				for (EntryRow row : rows)
					if (row.removeButton == event.getSource())
					{
						// The name removed is that of the entry the row received in the last load.
						store.remove(listName, row.entry.name);
						removed = true;
					}
				if (!removed)
					return;
				for (EntryRow row : rows)
					row.clear();
				this.load();
			}
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void onUpdate(Object source, Object data)
	{
		try
		{
			this.isActive();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/**
	 * No selection is offered; callers always get null.
	 */
	@Override
	public AppState getSelection()
	{
		return null;
	}

	@Override
	public boolean isActive()
	{
		return true;
	}

	@Override
	public void reset()
	{
		try
		{
			for (EntryRow row : rows)
			{
				row.clear();
			}
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public void load()
	{
		try
		{
			DataStore store = context.dataStore;
			for (EntryRow row : rows)
			{
				// Entries are dropped first, so a row left unfilled keeps no stale entry for a
				// later remove.
				row.entry = null;
			}
			ArrayList<String> names = store.getNames(this.listName);
			// Every row is made inactive, which blanks its labels, before any row is refilled.
			for (EntryRow row : rows)
				row.setActive(false);
			int i = 0;
			// Fixed values fill rows 0 to values.size() - 1 from the store's preset entries; the
			// remove button is disabled again because setActive(true) enables it.
			for (i = 0; i < this.values.size(); i++)
			{
				String val = this.values.get(i);
				EntryRow row = rows.get(i);
				row.setActive(true);
				row.removeButton.setEnabled(false);
				ConfigEntry entry = store.getPresetEntry(this.listName, val);
				row.setEntry(entry);
			}
			// Store entries start in the first row after the fixed values.
			i = this.values.size();
			for (String name : names)
			{
				// names matching a field name or a fixed value are not shown again
				boolean skip = false;
				for (String field : fieldNames)
					if (field.equalsIgnoreCase(name))
						skip = true;
				for (String val : this.values)
					if (val.equalsIgnoreCase(name))
						skip = true;
				// Once all fifteen rows are used, later names are skipped without notice: with two
				// fixed values, at most thirteen store names are shown.
				if (!skip && i < rows.size())
				{
					ConfigEntry entry = store.getEntry(this.listName, name);
					EntryRow row = rows.get(i);
					row.setActive(true);
					row.setEntry(entry);
					i++;
				}
			}
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/**
	 * Text for labels, prompts and list names at indexes 0 to 19, filled by the static initializer
	 * below.
	 */
	private static final String[] strings;
	// decodes the string table
	static
	{
		String[] __strings = new String[20];
		String[] __s = __strings;
		int __index = 0;
		String __value = "";
		int __code = -1;
		// Each pass transforms __value and then stores it according to the previous __code. The
		// first pass, with __code -1, takes the default branch and stores at index 0. After that,
		// case n stores at index n + 1 and moves to state n + 1.
		while (true)
		{
			int __prev = __code;
			char[] __c = __value.toCharArray();
			int __l, __i;
			__l = __c.length;
			for (__i = 0; __i < __l; __i++)
			{
				char __c2 = __c[__i];
				// The key is chosen by the character's position modulo 5, so the key sequence
				// repeats every five characters.
				int __mod = __i % 5;
				int __key;
				switch (__mod)
				{
					case 0:
						__key = 21;
						break;
					case 1:
						__key = 61;
						break;
					case 2:
						__key = 55;
						break;
					case 3:
						__key = 37;
						break;
					default:
						__key = 88;
						break;
				}
				__c[__i] = ((char) (__c2 ^ __key));
			}
			// Interning makes equal strings share one instance.
			__value = new String(__c).intern();
			switch (__prev)
			{
				case 0:
					__s[__index] = __value;
					__s = __strings;
					__index = 2;
					__value = "";
					__code = 1;
					continue;
				case 1:
					__s[__index] = __value;
					__s = __strings;
					__index = 3;
					__value = "";
					__code = 2;
					continue;
				case 2:
					__s[__index] = __value;
					__s = __strings;
					__index = 4;
					__value = "";
					__code = 3;
					continue;
				case 3:
					__s[__index] = __value;
					__s = __strings;
					__index = 5;
					__value = "";
					__code = 4;
					continue;
				case 4:
					__s[__index] = __value;
					__s = __strings;
					__index = 6;
					__value = "";
					__code = 5;
					continue;
				case 5:
					__s[__index] = __value;
					__s = __strings;
					__index = 7;
					__value = "";
					__code = 6;
					continue;
				case 6:
					__s[__index] = __value;
					__s = __strings;
					__index = 8;
					__value = "";
					__code = 7;
					continue;
				case 7:
					__s[__index] = __value;
					__s = __strings;
					__index = 9;
					__value = "";
					__code = 8;
					continue;
				case 8:
					__s[__index] = __value;
					__s = __strings;
					__index = 10;
					__value = "";
					__code = 9;
					continue;
				case 9:
					__s[__index] = __value;
					__s = __strings;
					__index = 11;
					__value = "";
					__code = 10;
					continue;
				case 10:
					__s[__index] = __value;
					__s = __strings;
					__index = 12;
					__value = "";
					__code = 11;
					continue;
				case 11:
					__s[__index] = __value;
					__s = __strings;
					__index = 13;
					__value = "";
					__code = 12;
					continue;
				case 12:
					__s[__index] = __value;
					__s = __strings;
					__index = 14;
					__value = "";
					__code = 13;
					continue;
				case 13:
					__s[__index] = __value;
					__s = __strings;
					__index = 15;
					__value = "";
					__code = 14;
					continue;
				case 14:
					__s[__index] = __value;
					__s = __strings;
					__index = 16;
					__value = "";
					__code = 15;
					continue;
				case 15:
					__s[__index] = __value;
					__s = __strings;
					__index = 17;
					__value = "";
					__code = 16;
					continue;
				case 16:
					__s[__index] = __value;
					__s = __strings;
					__index = 18;
					__value = "";
					__code = 17;
					continue;
				case 17:
					__s[__index] = __value;
					__s = __strings;
					__index = 19;
					__value = "";
					__code = 18;
					continue;
				case 18:
					__s[__index] = __value;
					// The array is published only after index 19 is stored, and the break after
					// the switch ends the loop.
					strings = __strings;
					break;
				default:
					__s[__index] = __value;
					__s = __strings;
					__index = 1;
					__value = "";
					__code = 0;
					continue;
			}
			break;
		}
	}

	// a row of the list: its remove button, the entry's name and six of its values
	protected static class EntryRow
	{
		public ConfigEntry entry;
		/**
		 * The close icon comes from the current look and feel's defaults, so it can differ between
		 * themes.
		 */
		public JButton removeButton = new JButton(UIManager.getIcon("InternalFrame.closeIcon"));
		public JLabel nameLabel = new JLabel("");
		public JLabel numberTypeLabel = new JLabel("");
		public JLabel offsetLabel = new JLabel("");
		public JLabel storageTypeLabel = new JLabel("");
		public JLabel precisionLabel = new JLabel("");
		public JLabel modeLabel = new JLabel("");
		public JLabel weightLabel = new JLabel("");

		public EntryRow(RecordPanel owner)
		{
		}

		// load() replaces each row's entry and blanks the rows it leaves inactive: the shown entry stays until then
		public void clear()
		{
		}

		/**
		 * Activating keeps whatever text the labels hold, so new values show only after setEntry.
		 * Deactivating blanks every label and disables the button and the name label.
		 */
		public void setActive(boolean active)
		{
			removeButton.setEnabled(active);
			nameLabel.setEnabled(active);
			for (JLabel label : new JLabel[] { nameLabel, numberTypeLabel, offsetLabel, storageTypeLabel, precisionLabel, modeLabel, weightLabel })
				label.setText(active ? label.getText() : "");
		}

		/**
		 * A null entry throws when its name is read; load catches and logs this, leaving the later
		 * rows unfilled.
		 */
		public void setEntry(ConfigEntry entry)
		{
			this.entry = entry;
			nameLabel.setText(entry.name);
			numberTypeLabel.setText(String.valueOf(entry.numberType));
			offsetLabel.setText(Integer.toString(entry.offset));
			storageTypeLabel.setText(String.valueOf(entry.storageType));
			precisionLabel.setText(Integer.toString(entry.precision));
			modeLabel.setText(String.valueOf(entry.mode));
			weightLabel.setText(Double.toString(entry.weight));
		}
	}
}
