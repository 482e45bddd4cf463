/*
 * Adapts the items of an AppFlags source to a Swing TableModel with seven columns: a label, a
 * state, four flags and the item itself. Cell values and editability come from each row's
 * ItemState, so Base and Free rows report fixed flags while a Refracting row exposes its own
 * dispersion and attached settings. Edits to those two flags also check the preceding item of the
 * same owner. The model registers itself with the source on construction and forwards a sequence
 * of table events to its own listeners on every change the source reports.
 */
import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ItemTableModel
	implements TableModel, DataChangeListener

{

	/**
	 * The data behind every row; set once in the constructor and also used to filter change
	 * notifications by identity.
	 */
	AppFlags source;

	/**
	 * Registering here means changes arrive as soon as the model exists, before any table has
	 * added a listener; events fired then reach an empty listener list.
	 */
	public ItemTableModel(AppFlags source){
		this.source = source;
		this.source.addDataChangeListener(this);
	}

	@Override
	public int getRowCount() {
		return source.getSize();
	}

	@Override
	public int getColumnCount() {
		return 7;
	}

	@Override
	public String getColumnName(int columnIndex) {
		// Display order differs from the order of the name table: columns 0 to 5 show entries 3,
		// 0, 2, 5, 4 and 1, column 6 uses the separately held last name, and any other index gets
		// an empty string.
		if (columnIndex == 0)
			return columnNames[3];
		else
		if (columnIndex == 1)
			return columnNames[0];
		else
		if (columnIndex == 2)
			return columnNames[2];
		else
		if (columnIndex == 3)
			return columnNames[5];
		else
		if (columnIndex == 4)
			return columnNames[4];
		else
		if (columnIndex == 5)
			return columnNames[1];
			else
		if (columnIndex == 6)
			return lastColumnName;
		
		else
			return "";
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Column 6 reports Field because getValueAt returns the row object itself there; an
		// out-of-range index yields null.
		if (columnIndex == 0)
			return String.class;
		else
		if (columnIndex == 1)
			return ItemState.class;
		else
		if (columnIndex == 2)
			return Boolean.class;
		else
		if (columnIndex == 3)
			return Boolean.class;
		else
		if (columnIndex == 4)
			return Boolean.class;
		else
		if (columnIndex == 5)
			return Boolean.class;
		else
		if (columnIndex == 6)
			return Field.class;
		else
			return null;
		
		
	
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// The state and item columns are always editable, while the dispersion and attached flags
		// are editable only on Refracting rows, matching the condition setValueAt checks before
		// writing them.
		if (columnIndex == 1 || columnIndex == 6)
			return true;
		else
		if (columnIndex == 2 || columnIndex == 3)
			return source.getItem(rowIndex).getState() == ItemState.Refracting;
		else
			return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Field item = source.getElementAt(rowIndex);
		if (columnIndex == 0)
			return item.getLabel();
		else
		if (columnIndex == 1)
			return item.getState();
		else
		if (columnIndex == 2){
			// Only a Refracting row reads the stored dispersion flag; Base shows false, Free shows
			// true, and any other state, including null, gives null.
			if (item.getState() == ItemState.Refracting)
				return item.isDispersion();
			else
			if (item.getState() == ItemState.Base)
				return false;
			else
			if (item.getState() == ItemState.Free)
				return true;
			else
				return null;
		}
		else
		if (columnIndex == 3){
			// Base and Free rows both show attached as true; only a Refracting row reads the
			// item's own flag.
			if (item.getState() == ItemState.Refracting)
				return item.isAttached();
			else
			if (item.getState() == ItemState.Base)
				return true;
			else
			if (item.getState() == ItemState.Free)
				return true;
			else
				return null;
		}
		else
		if (columnIndex == 4){
			// True exactly for Refracting rows, so this column mirrors the state rather than a
			// stored flag.
			if (item.getState() == ItemState.Refracting)
				return true;
			else
				return false;
		}
		else
		if (columnIndex == 5)
			return item.isReflecting();
		else
		if (columnIndex == 6)
			return item;
			
		else
			return null;
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		Field item = source.getElementAt(rowIndex);
		if (columnIndex == 0){
		}
		else
		if (columnIndex == 1)
			item.setState((ItemState)value);
		else
		if (columnIndex == 2){
			if (item.getState() == ItemState.Refracting){
				boolean unite = false;
				Boolean checked = (Boolean)value;
				// The neighbour is the item one position earlier in the same owner; for the first
				// item the index is -1, the lookup is skipped and any value is stored. Example:
				// behind a Refracting item, unchecking stores false while checking is ignored.
				int index = item.getIndex() - 1;
				if (index >= 0)
					unite = item.getOwner().getItem(index).getState() == ItemState.Refracting;
				// after a refracting item the flag can only be cleared
				if (!unite || !checked)
					item.setDispersion(checked);
			}

		}
		else
		if (columnIndex == 3){
			if (item.getState() == ItemState.Refracting){
				boolean unite = false;
				Boolean checked = (Boolean)value;
				int index = item.getIndex() - 1;
				// Same neighbour test as the dispersion column with the rule reversed: behind a
				// Refracting item, checking stores true and unchecking is ignored.
				if (index >= 0)
					unite = item.getOwner().getItem(index).getState() == ItemState.Refracting;
				// after a refracting item the flag can only be set
				if (!unite || checked)
					item.setAttached(checked);

				
			}

		}
		else
		if (columnIndex == 4){
			// the state is read, but nothing is stored for this column
			item.getState();
		}
		else
		if (columnIndex == 5){
			Boolean newValue = (Boolean)value;
			
		}
		else
		if (columnIndex == 6){
			
		}
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		// Listeners are kept in insertion order without filtering duplicates, so one added twice
		// is notified twice per event; remove drops a single occurrence.
		listeners.add(l);
		
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
		
	}
	
	ArrayList<TableModelListener> listeners = new ArrayList<TableModelListener>();
	
	@Override
	public void onDataChanged(Object source, String propertyName)
	{
		try{
		// Only notifications whose sender is this model's own source are forwarded; all others are
		// ignored.
		if (source == this.source)
		{
			// Three events go out in order: a whole-table change, an update for the row numbered
			// getSize(), then an insert spanning the last row through getSize(). An exception from
			// any listener stops the remaining notifications and is logged.
			TableModelEvent event = new TableModelEvent(this);
			for(int i = 0; i < listeners.size(); i++)
				listeners.get(i).tableChanged(event);
			
			event = new TableModelEvent(this, this.source.getSize());
			for(int i = 0; i < listeners.size(); i++)
				listeners.get(i).tableChanged(event);
			
			event = new TableModelEvent(this, this.source.getSize() - 1, this.source.getSize(), -1, TableModelEvent.INSERT);
			for(int i = 0; i < listeners.size(); i++)
				listeners.get(i).tableChanged(event);
		}
		}catch(Exception ex){
			ErrorLog.record(ex);
		}
		
	}
	
	/**
	 * Filled once when the class loads; the array is private and final, while the last column's
	 * name is a public, non-final field that other code can reassign.
	 */
	private static final String[] columnNames;
	public static String lastColumnName;
	static
	{
		columnNames = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
		lastColumnName = decode("");
	}

	// strings are stored XOR-masked and unmasked on class load
	private static String decode(String text)
	{
		// Each character is XORed with a key picked by its position modulo five, so the pattern
		// repeats and index 7 uses the same key as index 2. Running the pass twice restores the
		// input, and interning lets equal names share one instance.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++){
			int key;
			switch (i % 5){
			case 0: key = 12; break;
			case 1: key = 36; break;
			case 2: key = 48; break;
			case 3: key = 88; break;
			default: key = 17; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
