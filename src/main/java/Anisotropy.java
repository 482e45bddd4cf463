// Which velocity of the first layer the layer calculation reads
public enum Anisotropy
{
	/**
	 * Declaration order fixes the ordinals: Normal 0, AnisotropicFast 1, AnisotropicSlow 2.
	 */
	Normal, AnisotropicFast, AnisotropicSlow
}
