/*
The error sink that the program's files call: prints the stack trace
and lets the program go on
*/

public class ErrorLog
{
	public static void log(Throwable e)
	{
		e.printStackTrace();
	}

	/**
	 * report and record both forward to log, so all three print the same stack trace.
	 */
	public static void report(Throwable e)
	{
		log(e);
	}

	public static void record(Throwable e)
	{
		log(e);
	}
}
