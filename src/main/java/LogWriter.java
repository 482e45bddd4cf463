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
}
