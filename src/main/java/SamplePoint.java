// A point of a DataSeries: its time (the row of the table it comes from) and value
public class SamplePoint
{
	/**
	 * time carries the source row index as a double, and value the reading.
	 */
	public double time, value;

	public SamplePoint(double time, double value)
	{
		this.time = time;
		this.value = value;
	}
}
