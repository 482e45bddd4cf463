/*
A row's sampled series (its trace), placed in time by the time of its first sample
*/

public class ValueArray
{
	protected float baseline;

	// Moves the series by time: the samples start that much later
	public void shift(float time)
	{
		baseline += time;
	}

	// The samples: the project's dataset keeps none
	protected float[] samples = new float[0];

	public int size()
	{
		return samples.length;
	}

	public void copyTo(float[] target)
	{
		System.arraycopy(samples, 0, target, 0, samples.length);
	}
}
