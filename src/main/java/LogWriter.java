/*
A run log that the program's tasks and models write to, named by its label
*/

public class LogWriter
{
	protected String label;

	public LogWriter(String label)
	{
		this.label = label;
	}

	protected java.util.ArrayList<String> lines = new java.util.ArrayList<>();

	// The log, open for lines
	public LogWriter open()
	{
		return this;
	}

	public void write(String text)
	{
		lines.add(text);
	}

	// Adds the lines written to the file <label>.log in the open project's folder
	public void close()
	{
		try (java.io.FileWriter writer = new java.io.FileWriter(FileUtils.combine(AppContext3.getInstance().getDataFolder(), label + ".log"), true))
		{
			for (String text : lines)
				writer.write(text + System.lineSeparator());
			lines.clear();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
