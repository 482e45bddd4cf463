import java.awt.geom.Point2D;
import java.util.HashMap;

/*
The program's store of grids and layers: configure sets the grid geometry
that the grids use, link adds a named layer that joins each point of one set
to the nearest point of another
*/

public class Config3
{
	protected static Canvas canvas;
	protected static HashMap<String, int[]> links = new HashMap<>();

	public static void configure(Canvas grid)
	{
		canvas = grid;
	}

	// The layer under key holds, for each point of from, the index of the nearest point of to
	public void link(Point2D.Double[] from, Point2D.Double[] to, String key)
	{
		int[] nearest = new int[from.length];
		for (int n = 0; n < from.length; n++)
		{
			nearest[n] = -1;
			for (int m = 0; m < to.length; m++)
				if (nearest[n] < 0 || from[n].distanceSq(to[m]) < from[n].distanceSq(to[nearest[n]]))
					nearest[n] = m;
		}
		links.put(key, nearest);
	}
}
