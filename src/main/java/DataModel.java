// The open project's data as the session and result tabs show it
public class DataModel
{
	public DataTable getPrimaryTable()
	{
		return AppContext3.getInstance().getPrimaryTable();
	}

	public DataTable getSecondaryTable()
	{
		return AppContext3.getInstance().getSecondaryTable();
	}

	// The traces of the project, an empty table while none is open
	public DataTable getTraces()
	{
		Project project = AppContext3.getInstance().getProject();
		return project == null ? new DataTableImpl() : project.getDataset();
	}
}
