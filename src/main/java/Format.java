/*
The names of the per-region (per-layer) columns of the station tables
*/

public class Format
{
	/**
	 * Each name is a fixed prefix followed by the decimal region number, so region 3 gives first3.
	 * Readers and writers of the station tables must build names through these same methods to
	 * match.
	 */
	public static String firstValueColumn(int region) { return "first" + region; }

	public static String secondValueColumn(int region) { return "second" + region; }

	/**
	 * Auxiliary columns follow the same first and second pairing, such as firstAux0 and
	 * secondAux0.
	 */
	public static String firstAuxColumn(int region) { return "firstAux" + region; }

	public static String secondAuxColumn(int region) { return "secondAux" + region; }

	/**
	 * extra2 is the extra column of region 2.
	 */
	public static String extraColumn(int region) { return "extra" + region; }

	/**
	 * Reset columns also come in first and second pairs for each region.
	 */
	public static String firstResetColumn(int region) { return "firstReset" + region; }

	public static String secondResetColumn(int region) { return "secondReset" + region; }

	/**
	 * boundary1 is the boundary column of region 1.
	 */
	public static String boundaryColumn(int region) { return "boundary" + region; }

	// The key of a layer
	public static String of(int layer) { return "layer" + layer; }

	// The value column of the first region, of the first side (false) or the second (true)
	public static String of(boolean second) { return second ? secondValueColumn(0) : firstValueColumn(0); }
	// The form of a query's result that GridInterpolator asks for: a plain table
	public static final Format B = new Format();

	// The columns of a level (0 the surface), its value (velocity), spread and weight
	public static String levelColumn(int level) { return "level" + level; }

	/**
	 * value0 pairs with level0, the surface; spread and weight use the same level number.
	 */
	public static String valueColumn(int level) { return "value" + level; }

	public static String spreadColumn(int level) { return "spread" + level; }

	public static String weightColumn(int level) { return "weight" + level; }

	// The elevation column of a level: the surface for 0
	public static String getColumnName(int level) { return levelColumn(level); }
	// The station-table column that a page of that name fills
	public static String formatKey(String name) { return name.trim(); }
	// The form of the chart page's tables: the plain one
	public static final Format DEFAULT = B;
	// The kinds of the project's objects on the data page: a station table, the trace dataset
	public static final String HOST_TYPE = "table", VIEW_TYPE = "dataset";

	// The name of a page (a record of the project's picks, from 1)
	public static String pageName(int page) { return "page" + page; }

	// The columns that the series calculator reads
	public static String lambdaColumn(int index) { return "lambda" + index; }

	/**
	 * lambdaColumn, deltaColumn and xColumn share one index, so 1 gives lambda1, delta1 and x1.
	 */
	public static String deltaColumn(int index) { return "delta" + index; }

	public static String xColumn(int index) { return "x" + index; }

	// the contour processing's bound and layer grids
	public static String boundName(int bound) { return "bound" + bound; }

	/**
	 * Same key as of(layer), so a layer grid and its layer share a name; 2 gives layer2.
	 */
	public static String layerName(int layer) { return of(layer); }
}
