/*
Shifts the dataset's picks (its pick column, the first Float column) by an
amount that depends on the pick: widths[i] at levels[i], in a straight line
between two levels, widths[0] below the first level and the last width above
the last level. The levels rise from first to last
*/

public class ThresholdAdjuster
{
	/**
	 * apply rewrites each pick in place by adding shift(pick). levels and widths are read as
	 * pairs, so they must have equal lengths; the default zeros shift nothing.
	 */
	public double[] levels = new double[3];
	public double[] widths = new double[3];

	// listener, where given, hears that the picks are done
	public void apply(FileDataset dataset, ProgressListener listener)
	{
		int column = dataset.getColumnOfType(ColumnType.Float);
		// Without a Float column no row changes, yet the listener is still told.
		for (int row = 0; column >= 0 && row < dataset.getRowCount(); row++)
		{
			double pick = dataset.getFloat(row, column);
			dataset.set(row, column, (float) (pick + shift(pick)));
		}
		if (listener != null)
			listener.setProgress(1);
	}

	protected double shift(double pick)
	{
		int last = levels.length - 1;
		// A pick equal to a level gets that level's width: with levels 0, 10, 20 and widths 1, 3,
		// 5, pick 10 gives 3 and pick 5 gives 1 + 2 × 5 / 10 = 2.
		if (pick <= levels[0])
			return widths[0];
		// Equal neighbouring levels never divide by zero, since a pick at or above levels[i-1]
		// cannot be below an equal levels[i].
		for (int i = 1; i <= last; i++)
			if (pick < levels[i])
				return widths[i - 1] + (widths[i] - widths[i - 1]) * (pick - levels[i - 1]) / (levels[i] - levels[i - 1]);
		return widths[last];
	}
}
