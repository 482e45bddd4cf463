// The range of a layer's column over the station tables; not valid where no station has a value
public class Event
{
	protected double start, end;
	protected boolean valid;

	/**
	 * The constructor stores the three values as given, checking neither that start <= end nor
	 * valid against them.
	 */
	public Event(double start, double end, boolean valid)
	{
		this.start = start;
		this.end = end;
		this.valid = valid;
	}

	public boolean isValid()
	{
		return valid;
	}

	public double getStart()
	{
		return start;
	}

	public double getEnd()
	{
		return end;
	}
}
