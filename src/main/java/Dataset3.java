import java.util.logging.Logger;

/*
A dataset kept in a file: the project's traces, or a table a task writes.
It is read whole when opened and written back when closed
*/

public class Dataset3 extends DataTableImpl
{
	protected String path;

	// Opens the dataset file at path; a missing file gives an empty dataset
	public Dataset3(String path, String name) throws Exception
	{
		this.path = path;
		this.name = name;
		if (FileUtils.exists(path))
			read(path);
	}

	// A new dataset at path with the columns of schema; it is written whole on close, whatever the blockSize
	public Dataset3(String path, String name, DataTable schema, int blockSize)
	{
		this.path = path;
		this.name = name;
		for (int column = 0; column < schema.getColumnCount(); column++)
			addColumn(schema.getColumnName(column), schema.getColumnType(column));
	}

	public int getInt(long row, int column)
	{
		return getInt((int) row, column);
	}

	public float getFloat(long row, int column)
	{
		return getFloat((int) row, column);
	}

	public void close(Logger logger) throws Exception
	{
		write(path);
	}

	public void commit() throws Exception { write(path); }

	// Copies count rows from start on into the table, adding the columns it lacks
	public void readRows(DataTable table, long start, int count)
	{
		for (int row = (int) start; row < start + count && row < rows; row++)
		{
			int target = table.addRow();
			for (int column = 0; column < getColumnCount(); column++)
				table.set(target, table.addColumn(getColumnName(column), getColumnType(column)), get(row, column));
		}
	}

	public void setDouble(long row, int column, double value)
	{
		set((int) row, column, value);
	}

	public void setFloat(long row, int column, float value)
	{
		set((int) row, column, value);
	}

	// ---- the pick column: the dataset's Float column ----

	// The first column of the type, -1 where there is none
	public int getColumnOfType(ColumnType type)
	{
		return types.indexOf(type);
	}

	public boolean hasColumnOfType(ColumnType type)
	{
		return types.contains(type);
	}

	// --- the optimisers and the calibration ---

	public void setValue(long row, int column, float value)
	{
		set((int) row, column, value);
	}
}
