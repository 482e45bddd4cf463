// What a list dialog (DuplicatesDialog) lists: the repeated picks (PageIndex) or the repeated traces (RowMatcher)
public enum ListKind
{
	/**
	 * Ordinals follow the declaration order: Picks is 0, Traces is 1.
	 */
	Picks, Traces
}
