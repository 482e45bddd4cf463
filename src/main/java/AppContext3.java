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
}
