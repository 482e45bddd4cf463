/*
A row's sampled series (its trace), placed in time by the time of its first sample
*/

public class ValueArray
{
	protected float baseline;
	protected float step, min, max;
	protected float[] values = new float[0];

	// Moves the series by time: the samples start that much later
	public void shift(float time)
	{
		// Adds to the start time rather than replacing it: baseline 10 shifted by -4 becomes 6.
		baseline += time;
	}

	// Keeps a copy of the first count samples: callers fill one buffer for many rows
	public void setValues(float[] samples, int count)
	{
		// Arrays.copyOf pads with zeros when count exceeds the buffer's length and throws on a
		// negative count.
		values = java.util.Arrays.copyOf(samples, count);
	}

	public void copyTo(float[] target)
	{
		// Only size() values are written; the target must be at least that long, and its later
		// elements stay untouched.
		System.arraycopy(values, 0, target, 0, values.length);
	}

	public int size()
	{
		return values.length;
	}

	public void setBaseline(float baseline)
	{
		this.baseline = baseline;
	}

	public void setStep(float step)
	{
		this.step = step;
	}

	public void setMin(float min)
	{
		this.min = min;
	}

	public void setMax(float max)
	{
		this.max = max;
	}

	// --- the velocity analysis (ProfileCalculator): the series as a trace, its first sample's time its start ---

	public int getSize()
	{
		return size();
	}

	/**
	 * Start and baseline are one field, so shift, setBaseline and setStart all move the same
	 * value.
	 */
	public float getStart()
	{
		return baseline;
	}

	public void setStart(float start)
	{
		setBaseline(start);
	}

	public float getStep()
	{
		return step;
	}

	public void setData(float[] samples, int count)
	{
		setValues(samples, count);
	}

	public void set(float[] samples, int count)
	{
		setValues(samples, count);
	}
}
