// The final datum of the layer calculation, named by Description
public enum DepthMode
{
	FixedElevation, FixedDepth;

	/**
	 * Set from name(), so FixedDepth's Description reads "FixedDepth".
	 */
	public final String Description = name();
}
