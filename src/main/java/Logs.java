// The project's run logs
public class Logs
{
	public LogWriter createWriter()
	{
		// Each call returns a new writer with its own lines, labelled "log".
		return new LogWriter("log");
	}

	public LogWriter getWriter()
	{
		return createWriter();
	}
}
