/*
 * Keeps separate grids over one Canvas, each cell addressed by its column along x and row along y.
 * addPoint gathers sums and counts in a sparse map keyed by packed cell indices, interpolate turns
 * them into means and spreads them outward, and valueAt reads the result. add, smooth and
 * setPasses work instead on dense arrays of weighted means, which clear allocates and which add
 * and getOutput allocate through clear on first use. getValues is the array that paint shades and
 * save writes; no method moves data between these grids.
 */
import java.util.HashMap;

/*
A grid over a canvas. Points are averaged into the cells they fall in;
interpolate spreads and smooths those values over the cells around them,
and valueAt reads the cell under a point.
getValues() is the grid as an array of cell values, values[i][j] the cell
i-th along x and j-th along y; getX/getY give its centre. As a layer of a plot it
shows those cells, shaded from its least value (blue) to its greatest (red)
*/

public class ValueGrid implements Drawable
{
	protected Canvas canvas;
	protected HashMap<Long, double[]> points = new HashMap<>();
	protected HashMap<Long, Double> output = new HashMap<>();

	protected float[][] values;

	public ValueGrid(Canvas canvas)
	{
		this.canvas = canvas;
	}

	public float[][] getValues()
	{
		if (values == null)
			values = new float[canvas.cols][canvas.rows];
		return values;
	}

	/**
	 * The first index runs along x, so getRows counts canvas.cols and getColumns counts
	 * canvas.rows: 4 cols by 3 rows gives 4 rows, 3 columns.
	 */
	public int getRows() { return getValues().length; }

	public int getColumns() { return canvas.rows; }

	public int getRowCount() { return getRows(); }

	public int getColumnCount() { return getColumns(); }

	public int getXCount() { return getRows(); }

	public int getYCount() { return getColumns(); }

	public int getMinXIndex() { return 0; }

	public int getMaxXIndex() { return getXCount() - 1; }

	public int getMinYIndex() { return 0; }

	public int getMaxYIndex() { return getYCount() - 1; }

	/**
	 * Cell centres: with x0 0 and dx 10, cell 2 is centred at 25.
	 */
	public double getX(int i, int j) { return canvas.x0 + (i + 0.5) * canvas.dx; }

	public double getY(int i, int j) { return canvas.y0 + (j + 0.5) * canvas.dy; }

	public double getLongitude(int i, int j) { return getX(i, j); }

	public double getLatitude(int i, int j) { return getY(i, j); }

	protected static long key(int col, int row)
	{
		// Column fills the high 32 bits and the masked row the low 32, so a negative row can't
		// spill into the column; (int)(key >> 32) and (int) key recover both with their signs.
		return ((long) col << 32) | (row & 0xffffffffL);
	}

	// Removes the points and the grid made of them
	public void clear()
	{
		points.clear();
		output.clear();
		input = new float[canvas.cols][canvas.rows];
		weights = new float[canvas.cols][canvas.rows];
		result = new float[canvas.cols][canvas.rows];
	}

	// Removes the grid made of the points, keeping the points
	public void reset()
	{
		output.clear();
	}

	// Adds the value at x,y; the error is the point's uncertainty, which this grid doesn't use
	public void addPoint(double x, double y, float value, float error)
	{
		// Points in one cell pool: values 2 and 4 give sum 6 and count 2, which interpolate turns
		// into 3.
		double[] cell = points.computeIfAbsent(key(canvas.col(x), canvas.row(y)), k -> new double[2]);
		cell[0] += value;
		cell[1]++;
	}

	// Each pass gives every cell next to a filled cell the mean of the filled cells of its 3x3 square
	public void interpolate(int passes)
	{
		output.clear();
		for (HashMap.Entry<Long, double[]> cell : points.entrySet())
			output.put(cell.getKey(), cell.getValue()[0] / cell.getValue()[1]);
		for (int pass = 0; pass < passes; pass++)
		{
			// Each pass reads only the previous map; filled cells are recomputed too, so old
			// values get smoothed and the area grows one ring per pass: a lone cell of 6 becomes a
			// 3x3 block of 6.
			HashMap<Long, Double> next = new HashMap<>();
			for (long filled : output.keySet())
				for (int i = -1; i <= 1; i++)
					for (int j = -1; j <= 1; j++)
						next.computeIfAbsent(key((int) (filled >> 32) + i, (int) filled + j), this::mean);
			output = next;
		}
	}

	protected double mean(long cell)
	{
		double sum = 0.0;
		int count = 0;
		for (int i = -1; i <= 1; i++)
			for (int j = -1; j <= 1; j++)
			{
				Double value = output.get(key((int) (cell >> 32) + i, (int) cell + j));
				if (value != null)
				{
					sum += value;
					count++;
				}
			}
		// count is at least 1, since mean runs only for cells within one step of a key already in
		// output.
		return sum / count;
	}

	// The grid's value in the cell under x,y; NaN where the grid has none
	public double valueAt(double x, double y)
	{
		return output.getOrDefault(key(canvas.col(x), canvas.row(y)), Double.NaN);
	}

	// --- the grid of cells by index: SpectrumProcessor's phase by channel grid ---

	// The weighted mean of time over distance in each cell; the output is for the caller to fill from it
	public float[][] input;
	protected float[][] weights, result;
	protected double radius;
	protected boolean fill;

	public void add(int i, int j, float distance, float time, float weight)
	{
		// clear also empties points and output, so the first add drops any sparse points gathered
		// before it.
		if (input == null)
			clear();
		// Running weighted mean of time over distance: a mean of 2 at weight 1, plus time 6 over
		// distance 2 at weight 1, gives (2 + 3) / 2 = 2.5.
		input[i][j] = (input[i][j] * weights[i][j] + weight * time / distance) / (weights[i][j] + weight);
		weights[i][j] += weight;
	}

	// The smoothing that setPasses runs: the mean of the cells with values within radius cells; where fill is set, empty cells get it too
	public void smooth(double radius, boolean fill)
	{
		this.radius = radius;
		this.fill = fill;
	}

	public void setPasses(int passes)
	{
		// input must already be allocated by add, clear or getOutput; the radius truncates, so 1.7
		// gives a 3x3 window.
		int r = (int) radius;
		for (int pass = 0; pass < passes; pass++)
		{
			float[][] next = new float[input.length][];
			float[][] filled = new float[input.length][];
			for (int i = 0; i < input.length; i++)
			{
				// Working on copies leaves skipped cells as they were and keeps one pass's results
				// out of its own sums.
				next[i] = input[i].clone();
				filled[i] = weights[i].clone();
				for (int j = 0; j < input[i].length; j++)
				{
					if (!fill && weights[i][j] <= 0)
						continue;
					double sum = 0.0;
					int count = 0;
					for (int a = Math.max(0, i - r); a <= Math.min(input.length - 1, i + r); a++)
						for (int b = Math.max(0, j - r); b <= Math.min(input[i].length - 1, j + r); b++)
							if (weights[a][b] > 0)
							{
								sum += input[a][b];
								count++;
							}
					if (count > 0)
					{
						next[i][j] = (float) (sum / count);
						// A cell that got a mean counts as filled, with weight at least 1, in
						// later passes; with count 0 it keeps its value and weight.
						filled[i][j] = Math.max(filled[i][j], 1);
					}
				}
			}
			input = next;
			weights = filled;
		}
	}

	public float[][] getOutput()
	{
		if (result == null)
			clear();
		return result;
	}

	// --- the grid as a plot layer ---

	public boolean isEditable(int n) { return false; }

	public int getLayer(int n) { return n; }

	public void init(ValueList values, int n) { }

	public void collectPoints(ValueList xs, ValueList ys, int n)
	{
		xs.add(canvas.x0);
		xs.add(canvas.x0 + getRows() * canvas.dx);
		ys.add(canvas.y0);
		ys.add(canvas.y0 + getColumns() * canvas.dy);
	}

	public void paint(PaintContext context, int n)
	{
		float least = Float.MAX_VALUE, greatest = -Float.MAX_VALUE;
		for (float[] column : getValues())
			for (float value : column)
			{
				least = Math.min(least, value);
				greatest = Math.max(greatest, value);
			}
		Bounds b = context.bounds;
		for (int i = 0; i < getRows(); i++)
			for (int j = 0; j < getColumns(); j++)
			{
				// Shade from the grid's range: least 2, greatest 6 and value 5 give share 0.75,
				// drawn as Color(0.75, 0, 0.25); a flat grid is all blue.
				float share = greatest > least ? (values[i][j] - least) / (greatest - least) : 0;
				int left = (int) (b.getScaleX() * (getX(i, j) - canvas.dx / 2) + b.getOffsetX());
				// The top edge is the cell's greater y, and the height -scaleY times dy is
				// positive when the y scale is negative.
				int top = (int) (b.getScaleY() * (getY(i, j) + canvas.dy / 2) + b.getOffsetY());
				context.graphics.setColor(new java.awt.Color(share, 0, 1 - share));
				context.graphics.fillRect(left, top, (int) Math.ceil(b.getScaleX() * canvas.dx), (int) Math.ceil(-b.getScaleY() * canvas.dy));
			}
	}

	// --- the grid of the start item (GridBuilder): the cell of a point by row (along y) and column (along x), and the grid's file ---

	public int cellRow, cellCol;

	public void locate(double y, double x)
	{
		cellRow = canvas.row(y);
		cellCol = canvas.col(x);
	}

	/**
	 * Here rows run along y, the opposite of getRows, which counts cells along x.
	 */
	public int getMinRow() { return 0; }

	public int getMaxRow() { return canvas.rows - 1; }

	public int getMinCol() { return 0; }

	public int getMaxCol() { return canvas.cols - 1; }

	// Writes the grid as text: its origin, cell size and cell counts, then a line of values for each column of cells along x
	public void save(String path) throws java.io.IOException
	{
		try (java.io.PrintWriter writer = new java.io.PrintWriter(path))
		{
			writer.println(canvas.x0 + "\t" + canvas.y0 + "\t" + canvas.dx + "\t" + canvas.dy + "\t" + canvas.cols + "\t" + canvas.rows);
			for (float[] column : getValues())
			{
				StringBuilder line = new StringBuilder();
				for (float value : column)
					line.append(line.length() == 0 ? "" : "\t").append(value);
				writer.println(line);
			}
		}
	}
}
