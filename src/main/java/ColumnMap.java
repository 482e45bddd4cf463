/*
 * Keeps a document's columns as a list of Table entries and finds each one by a linear search on
 * group and name. A new column gets the list's size as its index, so an entry's index equals its
 * position, which getTable and typeOf rely on. Adding never makes a duplicate: the existing entry
 * with that group and name is returned and keeps its type, even when another type is asked for.
 * The many other finders and adders only forward to columnIndex or addColumn.
 */
import java.util.ArrayList;

/*
The columns of a DataDocument, each found by its group and name
*/

public class ColumnMap
{
	protected ArrayList<Table> tables = new ArrayList<>();

	// The column's index, or -1 where the document has no such column
	public int columnIndex(String group, String name)
	{
		// Both group and name must match exactly, and the first match is returned.
		for (Table table : tables)
			if (table.group.equals(group) && table.name.equals(name))
				return table.index;
		return -1;
	}

	public boolean hasColumn(String group, String name)
	{
		return columnIndex(group, name) >= 0;
	}

	// Adds the column, or gives the index of the one that is there already
	public int addColumn(String group, String name, ColumnType type)
	{
		int index = columnIndex(group, name);
		if (index >= 0)
			return index;
		// The new entry's index is the current size, which keeps index and list position equal.
		tables.add(new Table(group, name, tables.size(), type));
		return tables.size() - 1;
	}

	public int add(String group, String name, ColumnType type)
	{
		return addColumn(group, name, type);
	}

	public int indexOf(String group, String name)
	{
		return columnIndex(group, name);
	}

	// --- the station-value pages (BaseTask): their columns are Double ---

	public int size()
	{
		return tables.size();
	}

	public int findOrAddColumn(String group, String name)
	{
		return addColumn(group, name, ColumnType.Double);
	}

	public int findColumn(String group, String name)
	{
		return columnIndex(group, name);
	}

	// --- the document plug-ins and the unique-station table ---

	// The type of the column of that group and name; null where there is none
	public ColumnType typeOf(String group, String name)
	{
		int index = columnIndex(group, name);
		// The index is also the entry's position, so looking it up by position finds the same
		// entry.
		return index < 0 ? null : tables.get(index).type;
	}

	public Table getTable(int index)
	{
		return tables.get(index);
	}

	// --- the velocity analysis (ProfileCalculator) ---

	public int find(String group, String name)
	{
		return columnIndex(group, name);
	}

	public int ensure(String group, String name, ColumnType type)
	{
		return addColumn(group, name, type);
	}

	/**
	 * Despite its name, this adds the column when it is missing, as ensure does.
	 */
	public int indexOf(String group, String name, ColumnType type)
	{
		return addColumn(group, name, type);
	}
}
