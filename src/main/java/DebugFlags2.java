// A plain static switch, off unless a caller sets it
public class DebugFlags2
{
	/**
	 * A static boolean with no initializer starts as false.
	 */
	public static boolean enabled;
}
