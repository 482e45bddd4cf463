import java.util.ArrayList;

// A gather: the rows of one record, such as the traces of a shot, and their columns
public class DataDocument
{
	protected ColumnMap columns = new ColumnMap();
	protected ArrayList<DataRow> rows = new ArrayList<>();

	public ColumnMap getColumns()
	{
		return columns;
	}

	public DataRow addRow()
	{
		rows.add(new DataRow());
		return rows.get(rows.size() - 1);
	}

	public DataRow getRow(int index)
	{
		return rows.get(index);
	}

	public int size()
	{
		return rows.size();
	}

	// Removes the rows, and the columns too where columnsToo is set
	public void reset(boolean columnsToo)
	{
		rows.clear();
		if (columnsToo)
			columns = new ColumnMap();
	}
}
