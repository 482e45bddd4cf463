/*
 * Passes each JTable query straight to the DataTable, so the view reads current data. It hears of
 * changes only when a model event is fired, and cells stay read only through AbstractTableModel's
 * default.
 */
import javax.swing.table.AbstractTableModel;

// Shows a DataTable in a JTable, read only
public class TableModelAdapter extends AbstractTableModel
{
	protected DataTable table;

	public TableModelAdapter(DataTable table)
	{
		this.table = table;
	}

	@Override
	public int getRowCount()
	{
		return table.getRowCount();
	}

	@Override
	public int getColumnCount()
	{
		return table.getColumnCount();
	}

	@Override
	public String getColumnName(int column)
	{
		return table.getColumnName(column);
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		return table.get(row, column);
	}
}
