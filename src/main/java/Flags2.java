// A plain static switch, off unless a caller sets it
public class Flags2
{
	public static boolean skip;
	public static int guardFlag;
}
