// How a report range limits a column's values: not at all, to at most the limit, or to at least it
public enum ClampMode
{
	/**
	 * NotUsed, Inside and Outside match, in that order, the three ways listed above.
	 */
	NotUsed, Inside, Outside
}
