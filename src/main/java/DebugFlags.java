/*
A static debug switch, off unless set
*/

public class DebugFlags
{
	/**
	 * Public and not final, so any class can switch it at run time.
	 */
	public static boolean enabled = false;
}
