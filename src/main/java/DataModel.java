// The open project's data as the session and result tabs show it
public class DataModel
{
	public DataTable getPrimaryTable()
	{
		return AppContext.getInstance().getPrimaryTable();
	}

	public DataTable getSecondaryTable()
	{
		return AppContext.getInstance().getSecondaryTable();
	}

	// The traces of the project, an empty table while none is open
	public DataTable getTraces()
	{
		// While no project is open, each call makes a new empty table, so nothing written to it is
		// kept.
		Project project = AppContext.getInstance().getProject();
		return project == null ? new DataTableImpl() : project.getDataset();
	}
}
