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

	// ---- the panels' members: project folder, project settings, submitted requests

	protected String basePath = System.getProperty("user.dir") + java.io.File.separator;
	protected AppContext2 projectSettings = new AppContext2();
	protected java.util.ArrayList<RequestData> requests = new java.util.ArrayList<RequestData>();

	public String getBasePath()
	{
		return basePath;
	}

	public AppContext2 getProjectSettings()
	{
		return projectSettings;
	}

	public void submit(RequestData request)
	{
		requests.add(request);
	}

	protected MessageEvent settings = new MessageEvent();
	protected Profiles profiles = new Profiles();

	public MessageEvent getSettings()
	{
		return settings;
	}

	public Profiles getProfiles()
	{
		return profiles;
	}

	public DataStore getLookup()
	{
		return projectSettings.dataStore;
	}
}
