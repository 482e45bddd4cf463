/*
Writes grids to a grid file (GridFile): each row of each grid written is a curve
of the grid size, its values those of the row's header; close() saves the file
*/

public class Writer
{
	protected String path;
	protected int size;
	protected String name, column;
	protected int count;
	protected DataDocument curves = new DataDocument();
	/**
	 * Start at the extremes so the first value written replaces both.
	 */
	protected float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;

	public Writer(String path, int size)
	{
		this.path = path;
		this.size = size;
	}

	// The grids' name, the column of their ids, and how many grids follow
	public void writeHeader(String name, String column, int count)
	{
		this.name = name;
		this.column = column;
		this.count = count;
	}

	// Adds the grid of that id; a value a row lacks is written as fallback
	public void write(DataDocument grid, int id, int altitude, int fallback)
	{
		// One buffer serves every row of the grid.
		float[] values = new float[size];
		for (int i = 0; i < grid.size(); i++)
		{
			Row header = grid.getItem(i).getHeader();
			for (int j = 0; j < size; j++)
			{
				// Rows are padded or cut to size: size 4 and a header of 2 values give those two,
				// then fallback twice; fallbacks count toward min and max.
				values[j] = j < header.getSize() ? header.getFloat(j) : fallback;
				min = Math.min(min, values[j]);
				max = Math.max(max, values[j]);
			}
			curves.addRow().getTrace().setValues(values, size);
		}
	}

	public void close() throws Exception
	{
		// With no rows, 0 is saved for both bounds instead of the starting extremes.
		new GridFile().save(path, curves, curves.size() == 0 ? 0 : min, curves.size() == 0 ? 0 : max, size);
	}
}
