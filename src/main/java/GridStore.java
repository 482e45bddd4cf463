/*
 * Holds static state shared program-wide: the canvas set by configure, the nearest-point layers
 * made by link, and named string lists. The other methods work on the open project's two station
 * tables through AppContext. update clamps a column in both, isValidNumber tells whether either
 * holds a column, and loadGrid builds a ValueGrid from a column. link is an instance method but
 * writes the static map, so every instance shares its layers.
 */
import java.util.HashMap;

/*
The program's store of grids and layers: configure sets the grid geometry
that the grids use, link adds a named layer that joins each point of one set
to the nearest point of another
*/

public class GridStore
{
	protected static Canvas canvas;
	protected static HashMap<String, int[]> links = new HashMap<>();

	public static void configure(Canvas grid)
	{
		canvas = grid;
	}

	// The layer under key holds, for each point of from, the index of the nearest point of to
	public void link(Point[] from, Point[] to, String key)
	{
		int[] nearest = new int[from.length];
		// A brute-force search that takes from.length times to.length distance checks.
		for (int n = 0; n < from.length; n++)
		{
			// Starts at -1 so that the first point of to is always taken; an empty to leaves -1.
			nearest[n] = -1;
			for (int m = 0; m < to.length; m++)
				if (nearest[n] < 0 || from[n].distanceSquared(to[m]) < from[n].distanceSquared(to[nearest[n]]))
					nearest[n] = m;
		}
		// A later link under the same key replaces the earlier layer.
		links.put(key, nearest);
	}

	// Limits the column of both station tables to at most limit (Inside) or at least limit (Outside)
	public static void update(String column, double limit, ClampMode mode)
	{
		AppContext context = AppContext.getInstance();
		for (DataTable table : new DataTable[] { context.getPrimaryTable(), context.getSecondaryTable() })
		{
			int c = table.getColumnIndex(column);
			// Nothing changes where the column is missing or the mode is NotUsed. With Inside and
			// limit 5, 7 becomes 5 and 3 stays; refresh is still called.
			for (int row = 0; c >= 0 && mode != ClampMode.NotUsed && row < table.getRowCount(); row++)
				table.setDouble(row, c, mode == ClampMode.Inside ? Math.min(table.getDouble(row, c), limit) : Math.max(table.getDouble(row, c), limit));
		}
		context.refresh();
	}

	protected static HashMap<String, java.util.ArrayList<String>> lists = new HashMap<>();

	// The list of names kept under key
	public static java.util.ArrayList<String> getList(String key)
	{
		// The first call for a key stores an empty list, and later calls return that same list, so
		// callers' changes are kept.
		return lists.computeIfAbsent(key, k -> new java.util.ArrayList<String>());
	}

	// Whether a station table (the primary where primary is set, the secondary where secondary is) has the column already, so that writing it needs confirming
	public static boolean isValidNumber(String column, boolean primary, boolean secondary)
	{
		AppContext context = AppContext.getInstance();
		// && binds tighter than ||, so each flag guards only its own table.
		return primary && context.getPrimaryTable().hasColumn(column) || secondary && context.getSecondaryTable().hasColumn(column);
	}

	public static boolean needsConfirmation(String column, boolean primary, boolean secondary)
	{
		return isValidNumber(column, primary, secondary);
	}

	// Holds the column's values in both station tables within least and greatest
	public static void setRange(String column, double least, double greatest)
	{
		AppContext.getInstance().getProject().getModel().clampColumn(column, least, greatest, ClampMode.NotUsed);
	}

	// The layer kept under key (see link)
	public static Object get(String key)
	{
		return links.get(key);
	}

	/*
	The grid of cells width by height over the map: each cell the mean of column name at the
	stations of the primary table (the secondary where secondary is set) in it, spread once to
	the cells next to them; 0 where none is, or where the table has no such column
	*/
	public static ValueGrid loadGrid(double width, double height, String name, boolean secondary)
	{
		AppContext context = AppContext.getInstance();
		DataTable table = secondary ? context.getSecondaryTable() : context.getPrimaryTable();
		ValueGrid grid = context.createMesh(width, height, 0);
		// The table must have x and y columns; only a missing value column is tolerated, giving an
		// all-zero grid.
		int x = table.getColumnIndex("x"), y = table.getColumnIndex("y"), column = table.getColumnIndex(name);
		for (int row = 0; column >= 0 && row < table.getRowCount(); row++)
			grid.addPoint(table.getDouble(row, x), table.getDouble(row, y), table.getFloat(row, column), 0);
		grid.interpolate(1);
		float[][] values = grid.getValues();
		for (int i = 0; i < values.length; i++)
			for (int j = 0; j < values[i].length; j++)
			{
				double value = grid.valueAt(grid.getX(i, j), grid.getY(i, j));
				// A NaN from valueAt is stored as 0.
				values[i][j] = Double.isNaN(value) ? 0 : (float) value;
			}
		return grid;
	}
}
