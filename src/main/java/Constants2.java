import java.util.HashMap;

/*
A grid over a canvas. Points are averaged into the cells they fall in;
interpolate spreads and smooths those values over the cells around them,
and valueAt reads the cell under a point.
getValues() is the grid as an array of cell values, values[i][j] the cell
i-th along x and j-th along y; getX/getY give its centre
*/

public class Constants2
{
	protected Canvas canvas;
	protected HashMap<Long, double[]> input = new HashMap<>();
	protected HashMap<Long, Double> output = new HashMap<>();

	protected float[][] values;

	public Constants2(Canvas canvas)
	{
		this.canvas = canvas;
	}

	public float[][] getValues()
	{
		if (values == null)
			values = new float[canvas.cols][canvas.rows];
		return values;
	}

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

	public double getX(int i, int j) { return canvas.x0 + (i + 0.5) * canvas.dx; }

	public double getY(int i, int j) { return canvas.y0 + (j + 0.5) * canvas.dy; }

	public double getLongitude(int i, int j) { return getX(i, j); }

	public double getLatitude(int i, int j) { return getY(i, j); }

	protected static long key(int col, int row)
	{
		return ((long) col << 32) | (row & 0xffffffffL);
	}

	// Removes the points and the grid made of them
	public void clear()
	{
		input.clear();
		output.clear();
	}

	// Removes the grid made of the points, keeping the points
	public void reset()
	{
		output.clear();
	}

	// Adds the value at x,y; the error is the point's uncertainty, which this grid doesn't use
	public void addPoint(double x, double y, float value, float error)
	{
		double[] cell = input.computeIfAbsent(key(canvas.col(x), canvas.row(y)), k -> new double[2]);
		cell[0] += value;
		cell[1]++;
	}

	// Each pass gives every cell next to a filled cell the mean of the filled cells of its 3x3 square
	public void interpolate(int passes)
	{
		output.clear();
		for (HashMap.Entry<Long, double[]> cell : input.entrySet())
			output.put(cell.getKey(), cell.getValue()[0] / cell.getValue()[1]);
		for (int pass = 0; pass < passes; pass++)
		{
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
		return sum / count;
	}

	// The grid's value in the cell under x,y; NaN where the grid has none
	public double valueAt(double x, double y)
	{
		return output.getOrDefault(key(canvas.col(x), canvas.row(y)), Double.NaN);
	}
}
