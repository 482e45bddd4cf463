// The layer calculation's settings, kept in the open project's settings
public class Settings
{
	/**
	 * One shared instance, so the trend lists below are shared by every caller.
	 */
	private static final Settings instance = new Settings();

	public static Settings getInstance()
	{
		return instance;
	}

	// The velocity above the top layer, where a station's top offset column puts it (m/s)
	public double getTopLayerVelocity()
	{
		// Read from the context settings on each call. The default is 500, and non-numeric text
		// throws NumberFormatException.
		return Double.parseDouble(AppContext.getInstance().getSettings().getString("topLayerVelocity", "500"));
	}

	// --- the moveout trends that the trend grid (RasterGridTask) sets: a place each, with its magnitude by depth ---

	public java.util.ArrayList<double[]> points = new java.util.ArrayList<>();
	public java.util.ArrayList<float[][]> series = new java.util.ArrayList<>();
	public EntryStyle style = EntryStyle.Solid;

	public void clear()
	{
		points.clear();
		series.clear();
	}

	public void addPoint(double x, double y)
	{
		points.add(new double[] { x, y });
		// Each point gets an empty two-row series so that points and series stay the same length.
		// setSeries then replaces the last one.
		series.add(new float[2][0]);
	}

	// The last place's trend: count depths and their values
	public void setSeries(int count, float[] depths, float[] values)
	{
		// Copies the first count entries, so the caller can reuse its arrays. addPoint has to come
		// first, otherwise the index is -1 and set throws IndexOutOfBoundsException.
		series.set(series.size() - 1, new float[][] { java.util.Arrays.copyOf(depths, count), java.util.Arrays.copyOf(values, count) });
	}

	public void applyStyle(EntryStyle style)
	{
		this.style = style;
	}
}
