/*
The open project and the program's settings: the one context object
that the program's files reach through getInstance() and its other names
*/

public class AppContext3
{
	private static final AppContext3 instance = new AppContext3();

	public static AppContext3 getInstance()
	{
		return instance;
	}

	public static AppContext3 get()
	{
		return instance;
	}

	public static AppContext3 current()
	{
		return instance;
	}

	public static AppContext3 instance()
	{
		return instance;
	}

	public static AppContext3 appContext()
	{
		return instance;
	}

	protected Project project;
	protected MessageEvent settings = new MessageEvent();
	protected DataTableImpl emptyTable = new DataTableImpl();
	protected int updating;

	public Project getProject()
	{
		return project;
	}

	// The datasets of the open project: getDatasets().getCurrent() is the one in use
	public Project getDatasets()
	{
		return project;
	}

	public DataTable getPrimaryTable()
	{
		return project == null ? emptyTable : project.primaryTable;
	}

	public DataTable getSecondaryTable()
	{
		return project == null ? emptyTable : project.secondaryTable;
	}

	public String getDataFolder()
	{
		return project == null ? "" : project.getFolder();
	}

	// The open project's settings, or the program's while no project is open
	public MessageEvent getSettings()
	{
		return project == null ? settings : project.settings;
	}

	// Holds back refreshes while a task changes the project's data
	public void beginUpdate()
	{
		updating++;
	}

	public void endUpdate()
	{
		if (--updating <= 0)
		{
			updating = 0;
			refresh();
		}
	}

	// Shows the project's current data in the main window
	public void refresh()
	{
		if (updating == 0)
			App2.getInstance().repaint();
	}
}
