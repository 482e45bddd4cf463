// Plain static switches, zero unless a caller sets them
public class RuntimeFlags
{
	public static int flag, counter;
	/**
	 * active and suppressEvents start false, and nothing here resets them once they are set.
	 */
	public static boolean active, suppressEvents;
}
