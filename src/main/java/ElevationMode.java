// The floating datum of the layer calculation, named by Description in the layer dialog
public enum ElevationMode
{
	FixedElevation, FixedDepth, LayerSurface, Surface;

	/**
	 * Equal to name(), so LayerSurface's Description is "LayerSurface".
	 */
	public final String Description = name();
}
