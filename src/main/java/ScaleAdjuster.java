/*
Stretches the dataset's picks (its pick column, the first Float column) about
the target: each pick moves away from the target by offset times its distance
from it, so the target stays and offset 0 changes nothing
*/

public class ScaleAdjuster
{
	/**
	 * apply rewrites each pick in place. With no Float column the loop never runs, but the
	 * listener still hears that the work is complete.
	 */
	public double offset;
	public double target;

	// listener, where given, hears that the picks are done
	public void apply(FileDataset dataset, ProgressListener listener)
	{
		int column = dataset.getColumnOfType(ColumnType.Float);
		for (int row = 0; column >= 0 && row < dataset.getRowCount(); row++)
		{
			double pick = dataset.getFloat(row, column);
			// Example: with target 100 and offset 0.5, a pick of 120 becomes 120 + 0.5 × 20 = 130.
			dataset.set(row, column, (float) (pick + offset * (pick - target)));
		}
		if (listener != null)
			listener.setProgress(1);
	}
}
