// The values of the last trace a DataSeriesView took, kept as a copy
public class ValueCache
{
	protected float[] values = new float[0];

	public void update(float[] values)
	{
		// The clone keeps later writes to the caller's array out.
		this.values = values.clone();
	}
}
