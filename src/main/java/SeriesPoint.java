// A point of a SeriesDataSet: its row in the table read, index, position, time, pressure and touch id
public class SeriesPoint
{
	public int row, index, x, y, time, pressure, touchId;

	/**
	 * owner is accepted but not stored, and every field starts at 0.
	 */
	public SeriesPoint(SeriesDataSet owner)
	{
	}
}
