/*
 * Stands in for a table database over the two station tables that AppContext holds. Every lookup
 * goes through tables, which picks whichever of the two has the matching name. Adding and dropping
 * columns change those tables in place. loadTable and createTable copy rows into a new
 * DataTableImpl, and queryRows gathers distinct values.
 */
import java.util.ArrayList;

/*
The program's table store as the level model uses it: the open project's
station tables, reached by table name
*/

public class Chart
{
	// The project's station tables that have the name
	protected ArrayList<DataTable> tables(String name)
	{
		ArrayList<DataTable> found = new ArrayList<>();
		// The same table may be both the primary and the secondary table; the contains check keeps
		// it from being visited twice.
		for (DataTable table : new DataTable[] { AppContext.getInstance().getPrimaryTable(), AppContext.getInstance().getSecondaryTable() })
			if (table.getName().equals(name) && !found.contains(table))
				found.add(table);
		return found;
	}

	public void registerColumn(String table, String column, ColumnType type)
	{
		// A name that matches neither table changes nothing and reports nothing.
		for (DataTable found : tables(table))
			found.addColumn(column, type);
	}

	// Shows the column's new values in the main window
	public void showColumn(DataTable table, String column)
	{
		AppContext.getInstance().refresh();
	}

	// The tables are held in memory and the store has no statement engine, so a statement changes nothing
	public void execute(String statement)
	{
	}

	public void dropColumn(String table, String column)
	{
		for (DataTable found : tables(table))
			if (found.hasColumn(column))
				found.removeColumn(found.getColumnIndex(column));
	}

	// The rows of the table of that name, at most maxRows; the store has no statement engine, so the query selects nothing more
	public DataTable loadTable(String name, String query, int maxRows)
	{
		DataTableImpl copy = new DataTableImpl();
		// When both tables match, their rows are appended one after the other, and maxRows limits
		// each table separately.
		for (DataTable found : tables(name))
			for (int row = 0; row < found.getRowCount() && row < maxRows; row++)
			{
				int target = copy.addRow();
				for (int column = 0; column < found.getColumnCount(); column++)
					copy.set(target, copy.addColumn(found.getColumnName(column), found.getColumnType(column)), found.get(row, column));
			}
		return copy;
	}

	// --- the chart page: its tables and the items it charts ---

	// The rows of the project's tables of that name, in a new table titled title
	public DataTable createTable(String name, String title, Format format)
	{
		// Passes no query and no real row limit, so every row of the matching tables is copied.
		DataTable table = loadTable(name, null, Integer.MAX_VALUE);
		table.setName(title);
		return table;
	}

	// The values of the column in the project's tables of that name, each once
	public ArrayList<String> queryRows(String name, String column)
	{
		ArrayList<String> values = new ArrayList<>();
		for (DataTable found : tables(name))
			for (int row = 0; found.hasColumn(column) && row < found.getRowCount(); row++)
				if (!values.contains(found.getValue(row, found.getColumnIndex(column))))
					values.add(found.getValue(row, found.getColumnIndex(column)));
		return values;
	}
}
