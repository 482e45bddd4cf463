// A plain static switch, zero unless a caller sets it
public class Switches
{
	/**
	 * Global value that any code may read or change; its meaning lies with its callers.
	 */
	public static int mode;
}
