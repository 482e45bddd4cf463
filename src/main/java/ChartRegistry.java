/*
The charts that GridInterpolator queries: the current one is an in-memory
SQL session holding the open project's named station tables as they are now
*/

public class ChartRegistry
{
	/**
	 * One registry for the whole program, made when the class loads.
	 */
	private static final ChartRegistry instance = new ChartRegistry();
	protected ChartState current;

	public static ChartRegistry getInstance()
	{
		return instance;
	}

	public synchronized ChartState getCurrentChart()
	{
		try
		{
			// The session is opened once and kept. Each call then drops and copies the named
			// tables again, so a query sees their current rows but pays for a full copy. A failure
			// is logged, and the session is returned as it stands, or null if opening failed.
			if (current == null)
				current = ChartFactory.create(true, "current");
			AppContext context = AppContext.getInstance();
			for (DataTable table : new DataTable[] { context.getPrimaryTable(), context.getSecondaryTable() })
				if (!table.getName().isEmpty())
			{
				current.dropTable(table.getName());
				current.addTable(table);
			}
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		return current;
	}
}
