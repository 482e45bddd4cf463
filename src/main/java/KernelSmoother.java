/*
The start item's grid (GridBuilder) smooths each row's trace onto the grid's
bins with it: configure sets the bins (their count, the time of the first and
the step), smooth resamples a trace whose samples start at start and are step
apart onto them, each bin the Gaussian-weighted mean of the samples around its
time. The kernel widens with the row's distance: its deviation is height at a
distance of width, and at least one sample step
*/

public class KernelSmoother
{
	/**
	 * Reused by every smooth call and returned as is by getOutput, so its contents change on the
	 * next call. configure must run first to size it.
	 */
	protected float[] output = new float[0];
	protected float first, spacing;

	public void configure(int bins, float first, float spacing)
	{
		output = new float[bins];
		this.first = first;
		this.spacing = spacing;
	}

	public void smooth(float width, float[] trace, float start, float step, float distance, float height)
	{
		// Example: height 2, distance 50 and width 100 give 1; with step 0.5 the deviation stays
		// 1, and a step of 2 would raise it to 2.
		double deviation = Math.max(height * distance / width, Math.abs(step));
		for (int bin = 0; bin < output.length; bin++)
		{
			double time = first + bin * spacing, sum = 0.0, weights = 0.0;
			for (int i = 0; i < trace.length; i++)
			{
				double d = (start + i * step - time) / deviation;
				double weight = Math.exp(-0.5 * d * d);
				sum += weight * trace[i];
				weights += weight;
			}
			// A bin is 0 when the trace is empty or every weight underflows to zero.
			output[bin] = weights > 0 ? (float) (sum / weights) : 0.0F;
		}
	}

	public float[] getOutput()
	{
		return output;
	}
}
