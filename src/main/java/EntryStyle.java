// How an overlay's lines are drawn
public enum EntryStyle
{
	/**
	 * Declaration order sets the ordinals: Solid 0, Dashed 1, Dotted 2.
	 */
	Solid, Dashed, Dotted
}
