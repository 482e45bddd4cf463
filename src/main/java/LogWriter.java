/*
 * Collects log lines in memory; every writing variant goes through writeLine(), and header
 * variants prefix "== ". close() appends the collected lines to the log file in the data folder
 * and then empties the list.
 */
import java.util.ArrayList;

/*
A run log that the program's tasks and models write to, named by its label.
It keeps its lines, and on close adds them to the FileLog <label>.log in the open
project's folder
*/
public class LogWriter
{
	protected String label;
	public ArrayList<String> lines = new ArrayList<>();

	public LogWriter(String label)
	{
		this.label = label;
	}

	// The log, open for lines
	public LogWriter open()
	{
		return this;
	}

	public void writeLine(String text)
	{
		lines.add(text);
	}

	public void line(String text)
	{
		writeLine(text);
	}

	public void write(String text)
	{
		writeLine(text);
	}

	public void status(String text)
	{
		writeLine(text);
	}

	public void note(String text)
	{
		writeLine(text);
	}

	public void writeHeader(String text)
	{
		writeLine("== " + text);
	}

	public void section(String text)
	{
		writeHeader(text);
	}

	public void heading(String text)
	{
		writeHeader(text);
	}

	public void setTopic(String topic)
	{
		writeHeader(topic);
	}

	// One change to a station table: the group and column, the station id and the value it got
	public void record(String group, String column, int id, double value)
	{
		// Fields are separated by tabs, for example "statics\tdepth\t12\t3.5".
		writeLine(group + "\t" + column + "\t" + id + "\t" + value);
	}

	public void close()
	{
		try
		{
			// With no project open, close() returns early and keeps the lines for a later close.
			if (AppContext.getInstance().getProject() == null)
				return;
			FileLog file = new FileLog(FileUtils.combine(AppContext.getInstance().getDataFolder(), label + ".log"));
			for (String text : lines)
				file.addLine(text);
			file.save();
			// Clearing after a save keeps a second close() from appending the same lines again;
			// after an exception, the lines are kept.
			lines.clear();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
