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

	protected boolean editable = true;
	protected DocumentRequest request;
	protected ItemModel tasks = new ItemModel();
	protected ColumnNotifier columnNotifier = new ColumnNotifier();

	public boolean isEditable()
	{
		return editable;
	}

	public ColumnNotifier getColumnNotifier()
	{
		return columnNotifier;
	}

	// Opens the project in the folder the user chooses
	public void open()
	{
		try
		{
			String folder = Session2.chooseFile();
			if (folder != null)
				load(folder, true);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	// Closes the open project, if any, and opens the one in folder, reading its files where read is set
	public void load(String folder, boolean read) throws Exception
	{
		close();
		project = new Project(folder, read);
		refresh();
	}

	// Saves and closes the open project
	public void close()
	{
		try
		{
			if (project != null)
				project.save();
			project = null;
			refresh();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void setRequest(DocumentRequest request)
	{
		this.request = request;
	}

	// Carries out the request: a new project in the folder the user names, or the project there opened
	public void processRequest()
	{
		try
		{
			String folder = Session2.chooseFile(request.title);
			if (folder == null)
				return;
			load(folder, !request.isNew());
			if (request.isNew())
				project.save();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	// Keeps the run settings in the project settings
	public void applySettings(RunSettings runSettings)
	{
		try
		{
			MessageEvent values = getSettings();
			values.setProperty("timeSpan", Double.toString(runSettings.timeSpan));
			values.setProperty("stepSize", Double.toString(runSettings.stepSize));
			values.setProperty("offset", Double.toString(runSettings.offset));
			values.setProperty("limit", Double.toString(runSettings.limit));
			if (project != null)
				project.save();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public ItemModel getTaskList()
	{
		return tasks;
	}

	public ItemModel getItemModel()
	{
		return tasks;
	}

	// Starts the runner on the queued tasks
	public void start()
	{
		TaskController.getInstance().start();
	}

	public void run()
	{
		start();
	}

	public void runTasks()
	{
		start();
	}

	public void execute(PersistentItem task)
	{
		tasks.add(task);
		start();
	}

	// --- the licence gate, the file menu's pages ---

	// Guard flags that the exporters read; they stay false
	public static boolean toggled, countInstances;

	protected License license = new License();

	public License getLicense()
	{
		return license;
	}

	public boolean isLicensed()
	{
		return license.isValid();
	}
}
