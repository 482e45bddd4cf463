/*
 * Compares the three coordinates starting at the chosen axis and wrapping round to the others.
 * Example: with axis 1 it compares y, then z, then x, and returns the first nonzero Double.compare
 * result.
 */
import java.util.Comparator;

/*
Orders points along an axis (0 x, 1 y, 2 z), ties by the next axes as Point.isLess does
*/

public class PointComparator implements Comparator<Point>
{
	protected int axis;

	public PointComparator(int axis)
	{
		this.axis = axis;
	}

	public int compare(Point p, Point q)
	{
		double[] a = { p.x, p.y, p.z }, b = { q.x, q.y, q.z };
		for (int n = 0; n < 3; n++)
		{
			int order = Double.compare(a[(axis + n) % 3], b[(axis + n) % 3]);
			if (order != 0)
				return order;
		}
		return 0;
	}
}
