/*
A static debug switch, off unless set
*/

public class DebugFlags3
{
	/**
	 * Public and mutable, so any class may turn it on while the program runs.
	 */
	public static boolean debug = false;
}
