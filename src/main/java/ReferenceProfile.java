/*
One trace of a gather as the velocity analysis keeps it: a copy of its samples
from start on by step, and its date (the trace's offset). threshold is the time
of its last sample
*/

public class ReferenceProfile
{
	/**
	 * Holds one trace's samples on a regular time grid. setData copies the samples and fixes
	 * threshold, and valueAt interpolates between them.
	 */
	protected float[] data = new float[0];
	protected float start, step;
	protected double date;
	public float threshold;

	public void setData(float[] samples, float start, float step)
	{
		data = samples.clone();
		this.start = start;
		this.step = step;
		// Example: start 0, step 4 and 5 samples give a threshold of 16.
		threshold = start + (data.length - 1) * step;
	}

	public void setDate(double date)
	{
		this.date = date;
	}

	public double getDate()
	{
		return date;
	}

	// The trace at time, between its samples linearly; 0 outside the trace
	public float valueAt(float time)
	{
		if (step <= 0 || data.length == 0)
			return 0;
		float position = (time - start) / step;
		int index = (int) Math.floor(position);
		if (index < 0 || index >= data.length)
			return 0;
		// A time exactly on the last sample returns that sample, since there is no next sample to
		// blend with.
		if (index == data.length - 1)
			return data[index];
		float fraction = position - index;
		// Example: start 0, step 4 and time 6 give position 1.5, so the result is half of data[1]
		// plus half of data[2].
		return data[index] * (1 - fraction) + data[index + 1] * fraction;
	}
}
