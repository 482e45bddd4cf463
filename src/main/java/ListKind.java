// What a list dialog (Dialog2) lists: the repeated picks (PageIndex) or the repeated traces (RowMatcher)
public enum ListKind
{
	Picks, Traces
}
