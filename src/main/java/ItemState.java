// How a layer takes part in the layer model
public enum ItemState
{
	/**
	 * Declaration order sets the ordinals: Refracting 0, Base 1, Free 2.
	 */
	Refracting, Base, Free
}
