/*
A station as the track aligner moves it: its place, the shifts that its picks'
errors ask for in a pass, and its error sums by segment
*/
public class TrackPoint
{
	public int index, outliers;
	public double originX, originY, x, y, shiftX, shiftY, shiftCount;
	public double[] errorSum, errorCount;

	public TrackPoint(TrackAligner owner)
	{
	}

	/**
	 * errorSum and errorCount must be allocated before this runs, since Arrays.fill throws on a
	 * null array.
	 */
	public void reset()
	{
		outliers = 0;
		shiftX = shiftY = shiftCount = 0;
		java.util.Arrays.fill(errorSum, 0);
		java.util.Arrays.fill(errorCount, 0);
	}

	// Moves the point by the mean of its shifts
	public void applyShift()
	{
		// With no shifts the point stays put rather than dividing by zero; shiftX 6 over
		// shiftCount 3 moves x by 2.
		if (shiftCount > 0)
		{
			x += shiftX / shiftCount;
			y += shiftY / shiftCount;
		}
	}

	// Puts the place into the side and its table's columns "x" and "y"; 1 where the point moved
	public int store(Side side)
	{
		side.xs[index] = x;
		side.ys[index] = y;
		side.table.setValue(index, side.table.addColumn("x", ColumnType.Double), x);
		side.table.setValue(index, side.table.addColumn("y", ColumnType.Double), y);
		// Compares with the origin rather than the last place, so a point that moved away and back
		// again returns 0.
		return x != originX || y != originY ? 1 : 0;
	}
}
