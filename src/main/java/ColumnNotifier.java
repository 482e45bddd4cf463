// Tells the listeners that a table has a new or changed column
public class ColumnNotifier extends ListenerHub
{
	public void columnChanged(DataTable table, String column)
	{
		// Listeners get the table itself rather than the column name, and then the whole
		// application is refreshed.
		notifyListeners(table);
		AppContext.getInstance().refresh();
	}

	// Tells the listeners of a column that a job has added to the table of that name
	public void registerColumn(String table, String column, ColumnType type)
	{
		// Listeners get only the column's name.
		notifyListeners(column);
	}

	public void updateColumn(DataTable table, String column)
	{
		columnChanged(table, column);
	}
}
