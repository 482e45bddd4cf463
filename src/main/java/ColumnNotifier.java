// Tells the listeners that a table has a new or changed column
public class ColumnNotifier extends ListenerHub
{
	public void columnChanged(DataTable table, String column)
	{
		notifyListeners(table);
		AppContext3.getInstance().refresh();
	}
}
