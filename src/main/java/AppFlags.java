/*
The program's static switches, all off unless set
*/

public class AppFlags
{
	public static boolean flag = false;
	public static boolean debug = false;
	public static boolean enabled = false;
	public static boolean quick = false;
	public static boolean skipChecks = false;
}
