/*
A static debug switch, off unless set
*/

public class DebugFlags2
{
	public static boolean enabled = false;
}
