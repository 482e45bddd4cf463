// A plain static switch, 0 unless a caller sets it: non-zero, the series calculator stops after its first row
public class CalcFlags
{
	/**
	 * Static, so one setting applies to every calculator at once.
	 */
	public static int mode;
}
