import java.util.ArrayList;

// A line of a SeriesDataSet: its id, index and measures, and its points {x, y, type, touch id or time} in order
public class SeriesSegment
{
	public int id, index;
	public double firstMeasure, secondMeasure, thirdMeasure;
	public ArrayList<int[]> points = new ArrayList<>();

	/**
	 * owner is not kept.
	 */
	public SeriesSegment(SeriesDataSet owner)
	{
	}

	/**
	 * Each point is stored as one four-slot array, and points keep the order of the calls.
	 */
	public void addPoint(int x, int y, int type, int touchId)
	{
		points.add(new int[] { x, y, type, touchId });
	}
}
