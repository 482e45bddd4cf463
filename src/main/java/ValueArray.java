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
}
