/*
One side's nodes (its stations) for the mesh: their ids, positions and skip
marks read from a station table, and a delay offset per layer. The settings
name the table's id, x, y and mark columns
*/

public class NodeSet
{
	public IndexLookup index = new IndexLookup();
	public double[] x, y;
	public boolean[] marked;
	public Point[] points;
	public double meshTolerance;
	public boolean mirrored, inverted, reversed;
	protected double[] offsets;

	public NodeSet(DataTable table, MessageEvent settings, int layers)
	{
		int idColumn = table.getColumnIndex(settings.getString("node.id", "id"));
		int xColumn = table.getColumnIndex(settings.getString("node.x", "x"));
		int yColumn = table.getColumnIndex(settings.getString("node.y", "y"));
		// The settings override the default column names "id", "x", "y" and "mark".
		int markColumn = table.getColumnIndex(settings.getString("node.mark", "mark"));
		int count = table.getRowCount();
		x = new double[count];
		y = new double[count];
		marked = new boolean[count];
		points = new Point[count];
		for (int row = 0; row < count; row++)
		{
			// Maps each station id to its row, so positions and marks are found by id through
			// index.
			index.put(table.getInt(row, idColumn), row);
			x[row] = table.getDouble(row, xColumn);
			y[row] = table.getDouble(row, yColumn);
			// Without a mark column (index -1), every node is unmarked.
			marked[row] = markColumn >= 0 && table.getInt(row, markColumn) != 0;
			points[row] = new Point(x[row], y[row]);
		}
		// Sized layers + 1 so that layers 1 through layers have their own slot; applyLevels never
		// writes slot 0.
		offsets = new double[layers + 1];
	}

	// A reversed side's offsets count against the other side: they are held with the opposite sign
	public void setReversed(boolean reversed)
	{
		// Only the flag changes, not the stored values: a value stored while reversed reads back
		// with the opposite sign after the flag is cleared.
		this.reversed = reversed;
	}

	public double getOffset(int layer)
	{
		return reversed ? -offsets[layer] : offsets[layer];
	}

	public void setOffset(int layer, double offset)
	{
		// On a reversed side, setOffset(2, 3.0) stores -3.0, and getOffset(2) returns 3.0 again.
		offsets[layer] = reversed ? -offset : offset;
	}

	// Each layer's offset becomes its level, half of it where the two sides share the level
	public void applyLevels(double[] levels, boolean shared)
	{
		for (int layer = 1; layer < offsets.length && layer < levels.length; layer++)
			setOffset(layer, shared ? 0.5 * levels[layer] : levels[layer]);
	}
}
