// A plain static switch, off unless a caller sets it
public class Options
{
	/**
	 * Being static, one value holds for the whole program, and nothing here resets it.
	 */
	public static boolean toggleFlags;
}
