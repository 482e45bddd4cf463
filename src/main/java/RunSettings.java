// The project's run settings that the options item asks for
public class RunSettings
{
	/**
	 * All four start at 0 until a caller sets them.
	 */
	public double timeSpan;
	public double stepSize;
	public double offset;
	public double limit;
}
