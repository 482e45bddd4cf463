// A plain static switch, off unless a caller sets it: with it set, the options panel leaves its third box as it is
public class ViewFlags
{
	/**
	 * Static, so every caller reads and changes this one shared value.
	 */
	public static boolean flag;
}
