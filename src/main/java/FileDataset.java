/*
 * Holds a whole table in memory, inherited from DataTableImpl, and ties it to a file path. read
 * fills it when it is opened, and write saves all of it on close or commit. The long-row accessors
 * narrow the row to int and pass it to the inherited table methods. The same class also serves as
 * a store of record headers (open, select) and as a read pass (read, finish).
 */
import java.util.logging.Logger;

/*
A dataset kept in a file: the project's traces, or a table a task writes.
It is read whole when opened and written back when closed
*/

public class FileDataset extends DataTableImpl
{
	protected String path;

	// Opens the dataset file at path; a missing file gives an empty dataset
	public FileDataset(String path, String name) throws Exception
	{
		// path is set before any read, so close and commit write back to the same file even where
		// it did not exist yet.
		this.path = path;
		this.name = name;
		if (FileUtils.exists(path))
			read(path);
	}

	// A new dataset at path with the columns of schema; it is written whole on close, whatever the blockSize
	public FileDataset(String path, String name, DataTable schema, int blockSize)
	{
		this.path = path;
		this.name = name;
		// Only the schema's columns are copied; the new dataset starts with no rows.
		for (int column = 0; column < schema.getColumnCount(); column++)
			addColumn(schema.getColumnName(column), schema.getColumnType(column));
	}

	public int size()
	{
		return getRowCount();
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
		// The loop also stops at the dataset's own row count. For example, with 10 rows, start 8
		// and count 5, only rows 8 and 9 are copied.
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

	// ---- a store of record headers, opened by RecordIndex, whose rows it selects into a document ----

	public FileDataset()
	{
	}

	public void open(String path) throws Exception
	{
		// read runs before path is set, so a read that throws leaves isOpen as it was.
		read(path);
		this.path = path;
	}

	public boolean isOpen()
	{
		return path != null;
	}

	// Adds a document row for each of the first count rows listed, its values under the store's columns; reset first empties the document
	public void select(DataDocument document, int[] rows, int count, boolean reset, boolean values)
	{
		if (reset)
			document.reset(false);
		int[] columns = new int[getColumnCount()];
		// The document's column indices are kept, because its columns need not sit at the store's
		// positions.
		for (int column = 0; column < columns.length; column++)
			columns[column] = document.getColumns().add("", getColumnName(column), getColumnType(column));
		// Each rows[i] is a row of this store, and count must not exceed rows.length.
		for (int i = 0; i < count; i++)
		{
			Row target = document.addRow().getValues();
			// With values false, count empty rows are still added; the loop test stops before any
			// set.
			for (int column = 0; values && column < columns.length; column++)
				target.set(columns[column], get(rows[i], column));
		}
	}

	// ---- a read pass: the dataset is held whole, so a read gives the value and its end lets nothing go ----

	public Object read(long row, int column, int index)
	{
		return get((int) row, column);
	}

	public void finish()
	{
	}

	// --- the optimisers and the calibration ---

	public void setValue(long row, int column, float value)
	{
		set((int) row, column, value);
	}
}
