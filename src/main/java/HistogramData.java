// The counts of a histogram, one a bin
public class HistogramData
{
	public int[] counts;

	public HistogramData(int bins)
	{
		counts = new int[bins];
	}

	public int getMax()
	{
		// Starts at 0, so no bins, or only empty ones, give 0.
		int max = 0;
		for (int count : counts)
			max = Math.max(max, count);
		return max;
	}
}
