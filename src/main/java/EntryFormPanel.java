/*
 * Edit form for one named group of ConfigEntry records in the owner's DataStore. The form has a
 * flags row, name and value rows, and a grid of three EntryRows that add a storage type and a
 * precision field. loadValues fetches each entry by the panel's name and a label key and hands it
 * to the matching FieldGroup. onOpen calls refresh on each group; in EntryRow, refresh copies the
 * widget contents back into the loaded entry. loadValues therefore has to run first, or
 * EntryRow.refresh finds no entry and returns.
 */
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class EntryFormPanel extends BasePanel implements Validatable, Applicable
{
	protected ProjectSettings owner;
	protected String name;

	protected FieldGroup nameField = new FieldGroup(this);// name
	protected FieldGroup valueField = new FieldGroup(this);// value

	protected FieldGroup flagField = new FieldGroup(this);// flags

	/**
	 * These instance initializers can read labelKeys because static fields are set before any
	 * instance is built.
	 */
	protected EntryRow firstRow = new EntryRow(this, labelKeys[3]);

	protected EntryRow secondRow = new EntryRow(this, labelKeys[4]);

	protected EntryRow thirdRow = new EntryRow(this, labelKeys[5]);

	/**
	 * Order of this list decides both the grid's row order and the order refresh is applied in
	 * onOpen.
	 */
	protected ArrayList<EntryRow> rowList = new ArrayList<EntryRow>();


	protected JLabel statusLabel = new JLabel(" ");

	public EntryFormPanel(String name, ProjectSettings owner)
	{
		super(Orientation.Vertical, 3, null);
		try
		{
			this.owner = owner;
			this.name = name;
			DataStore store = owner.dataStore;

			JLabel topLabel = new JLabel(labelKeys[9]);
			topLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			addComponent(topLabel, 0);

			// flags
			FormGridPanel flagsPanel = addGrid(0, labelKeys[0], 0);
			// Row 0 holds column headings in columns 1–4, and row 1 holds the row label in column
			// 0 followed by the four inputs.
			int flagY = 0;
			flagsPanel.addCell(new JLabel(labelKeys[8]), flagY, 1, 1.0, 8.0);
			flagsPanel.addCell(new JLabel(labelKeys[11]), flagY, 2, 1.0, 8.0);
			flagsPanel.addCell(new JLabel(labelKeys[6]), flagY, 3, 1.0, 8.0);
			flagsPanel.addCell(new JLabel(labelKeys[7]), flagY, 4, 1.0, 8.0);
			flagY++;
			flagsPanel.addCell(new JLabel(labelKeys[0]), flagY, 0, 1.0, 1.0);
			flagsPanel.addCell(flagField.firstInput, flagY, 1, 1.0, 8.0);
			flagsPanel.addCell(flagField.secondInput, flagY, 2, 1.0, 8.0);
			flagsPanel.addCell(flagField.thirdInput, flagY, 3, 1.0, 8.0);
			flagsPanel.addCell(flagField.fourthInput, flagY, 4, 1.0, 8.0);

			// name value
			FormGridPanel nameValuePanel = addGrid(0, labelKeys[15], 0);
			int parentY = 0;
			nameValuePanel.addCell(new JLabel(labelKeys[8]), parentY, 1, 1.0, 8.0);
			nameValuePanel.addCell(new JLabel(labelKeys[11]), parentY, 2, 1.0, 8.0);
			nameValuePanel.addCell(new JLabel(labelKeys[6]), parentY, 3, 1.0, 8.0);
			nameValuePanel.addCell(new JLabel(labelKeys[7]), parentY, 4, 1.0, 8.0);
			parentY++;

			// name
			nameValuePanel.addCell(new JLabel(labelKeys[2]), parentY, 0, 1.0, 1.0);
			nameValuePanel.addCell(nameField.firstInput, parentY, 1, 1.0, 8.0);
			nameValuePanel.addCell(nameField.secondInput, parentY, 2, 1.0, 8.0);
			nameValuePanel.addCell(nameField.thirdInput, parentY, 3, 1.0, 8.0);
			nameValuePanel.addCell(nameField.fourthInput, parentY, 4, 1.0, 8.0);
			parentY++;
			// value
			nameValuePanel.addCell(new JLabel(labelKeys[1]), parentY, 0, 1.0, 1.0);
			nameValuePanel.addCell(valueField.firstInput, parentY, 1, 1.0, 8.0);
			nameValuePanel.addCell(valueField.secondInput, parentY, 2, 1.0, 8.0);
			nameValuePanel.addCell(valueField.thirdInput, parentY, 3, 1.0, 8.0);
			nameValuePanel.addCell(valueField.fourthInput, parentY, 4, 1.0, 8.0);

			// Added as second, first, third, so secondRow appears above firstRow in the grid.
			rowList.add(secondRow);
			rowList.add(firstRow);
			rowList.add(thirdRow);

			this.addSpacing(30);
			JLabel gridLabel = new JLabel(labelKeys[14]);
			gridLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			addComponent(gridLabel, 0);
			// Seven columns: the label in column 0, then four FieldGroup inputs, then the type
			// combo and the precision field.
			FormGridPanel gridBuilder = addGrid(0, labelKeys[12], 0);
			int rowIndex = 0;
			gridBuilder.addCell(new JLabel(labelKeys[8]), rowIndex, 1, 1.0, 8.0);
			gridBuilder.addCell(new JLabel(labelKeys[11]), rowIndex, 2, 1.0, 8.0);
			gridBuilder.addCell(new JLabel(labelKeys[6]), rowIndex, 3, 1.0, 8.0);
			gridBuilder.addCell(new JLabel(labelKeys[7]), rowIndex, 4, 1.0, 8.0);
			gridBuilder.addCell(new JLabel(labelKeys[10]), rowIndex, 5, 1.0, 8.0);
			gridBuilder.addCell(new JLabel(labelKeys[13]), rowIndex, 6, 1.0, 8.0);


			rowIndex++;
			// Each EntryRow takes the next grid row, starting at 1 below the heading row.
			for (EntryRow row : rowList)
			{
				gridBuilder.addCell(new JLabel(row.label), rowIndex, 0, 1.0, 8.0);
				gridBuilder.addCell(row.firstInput, rowIndex, 1, 1.0, 8.0);
				gridBuilder.addCell(row.secondInput, rowIndex, 2, 1.0, 8.0);
				gridBuilder.addCell(row.thirdInput, rowIndex, 3, 1.0, 8.0);
				gridBuilder.addCell(row.fourthInput, rowIndex, 4, 1.0, 8.0);
				gridBuilder.addCell(row.fifthInput, rowIndex, 5, 1.0, 8.0);
				gridBuilder.addCell(row.sixthInput, rowIndex, 6, 1.0, 8.0);
				rowIndex++;

			}
			addComponent(statusLabel, 0);
			addFiller(10);
			LayoutUtil.configure(this, -2, null, true);

		}
		catch (
			Exception error)
		{
			ErrorLog.log(error);
		}
	}

	public void onUpdate(Object sender, Object arg)
	{
		try
		{
			if (!isEditable())
				return;
		}
		catch (
			Exception error)
		{
			ErrorLog.log(error);
		}

	}
	@Override
	public void onShow()
	{
	}


	@Override
	public AppState getPanelHeader()
	{
		return null;
	}
	@Override
	public boolean isEditable()
	{
		return true;
	}
	@Override
	public void onOpen()
	{
		try
		{
			// Writes each group's widget values back into its entry; the three EntryRows follow in
			// rowList order.
			flagField.refresh();
			nameField.refresh();
			valueField.refresh();
			for (EntryRow entryRow : rowList)
				entryRow.refresh();
		}
		catch (
			Exception error)
		{
			ErrorLog.log(error);
		}
	}
	@Override
	public void loadValues()
	{
		try
		{
			isEditable();
			DataStore dataStore = owner.dataStore;

			// findEntry may give null; EntryRow.load then skips setting the type and precision
			// widgets.
			secondRow.load(dataStore.findEntry(name, labelKeys[4]));
			firstRow.load(dataStore.findEntry(name, labelKeys[3]));
			// The third entry is created when missing instead of being left null. It is added
			// disabled with weight 1, so a later loadValues finds it through hasEntry and does not
			// create it again.
			if (dataStore.hasEntry(name, labelKeys[5]))
				thirdRow.load(dataStore.getEntry(name, labelKeys[5]));
			else
			{
				ConfigEntry entry = dataStore.addEntry(name, labelKeys[5], ColumnType.Int,
					ColumnType.Int, 1, EntryReadMode.None, 1);

				entry.enabled = false;
				entry.weight = 1;
				thirdRow.load(entry);
			}
			flagField.load(dataStore.findEntry(name, labelKeys[0])); // load flags
			nameField.load(dataStore.findEntry(name, labelKeys[2])); // load name value
			valueField.load(dataStore.findEntry(name, labelKeys[1])); // load value value
		}
		catch (Exception error)
		{
			ErrorLog.log(error);
		}
	}
	/**
	 * Holds 16 entries, read at indices 0 to 15 across this class.
	 */
	private static final String[] labelKeys = { "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",};

	// a row of the entry grid: a FieldGroup with its label, storage type and precision
	protected static class EntryRow extends FieldGroup
	{
		public String label;
		/**
		 * The combo is filled with every ColumnType value, so selecting the entry's storageType
		 * matches one of its items.
		 */
		public JComboBox<ColumnType> fifthInput = new JComboBox<ColumnType>(ColumnType.values());
		public JTextField sixthInput = new JTextField(4);

		public EntryRow(EntryFormPanel owner, String label)
		{
			super(owner);
			this.label = label;
		}

		@Override
		public void load(ConfigEntry entry)
		{
			super.load(entry);
			// FieldGroup.load is called first even for null, and only the two extra widgets are
			// skipped.
			if (entry == null)
				return;
			fifthInput.setSelectedItem(entry.storageType);
			sixthInput.setText(Integer.toString(entry.precision));
		}

		@Override
		public void refresh()
		{
			super.refresh();
			if (entry == null)
				return;
			// The cast holds because the combo contains only ColumnType values.
			entry.storageType = (ColumnType) fifthInput.getSelectedItem();
			// Precision is read from the text field through ValueParser, with the current
			// precision and the bounds 0 and 99 passed along.
			entry.precision = ValueParser.parseInt(sixthInput, entry.precision, 0, 99);
		}
	}
}
