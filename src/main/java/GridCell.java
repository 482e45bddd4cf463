/*
A large cell of the trend grid (RasterGridTask): its hits, its deepest hit and
largest magnitude and, per depth bin, the hits and the Cauchy-weighted sums of
the magnitude that give the bin's robust mean at the end of each pass
*/

public class GridCell
{
	protected RasterGridTask task;
	public double x, y, maxDepth, maxMagnitude;
	public int hits;
	public boolean dense;
	/**
	 * Empty until allocate, so reset and finish do nothing on a cell that was never allocated.
	 */
	public double[] mean = new double[0], weightedSum = new double[0], weightSum = new double[0];
	public int[] binHits = new int[0];

	public GridCell(RasterGridTask task)
	{
		this.task = task;
	}

	public void allocate(int bins)
	{
		// Reallocating drops the earlier means along with the sums.
		mean = new double[bins];
		weightedSum = new double[bins];
		weightSum = new double[bins];
		binHits = new int[bins];
	}

	// Clears the counts and sums of a pass; the means stay for the pass to weigh by
	public void reset()
	{
		hits = 0;
		maxDepth = 0;
		maxMagnitude = 0;
		java.util.Arrays.fill(weightedSum, 0);
		java.util.Arrays.fill(weightSum, 0);
		java.util.Arrays.fill(binHits, 0);
	}

	public void finish()
	{
		for (int bin = 0; bin < mean.length; bin++)
			if (weightSum[bin] > 0)
				mean[bin] = weightedSum[bin] / weightSum[bin];
	}
}
