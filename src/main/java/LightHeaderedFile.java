// The project's dataset read by row and column index, as the trend grid (RasterGridTask) reads it
public class LightHeaderedFile
{
	protected FileDataset dataset;

	public LightHeaderedFile(FileDataset dataset)
	{
		this.dataset = dataset;
	}

	/**
	 * Gives the column index that value, coordinate and depth take; rowCount() bounds the row they
	 * are given.
	 */
	public int columnIndex(String name)
	{
		return dataset.getColumnIndex(name);
	}

	public long rowCount()
	{
		return dataset.getRowCount();
	}

	public float value(long row, int column)
	{
		// Reads the cell as a 32-bit float, while coordinate and depth read their cell as a
		// double.
		return dataset.getFloat(row, column);
	}

	public double coordinate(long row, int column)
	{
		return dataset.getDouble((int) row, column);
	}

	public double depth(long row, int column)
	{
		return dataset.getDouble((int) row, column);
	}
}
