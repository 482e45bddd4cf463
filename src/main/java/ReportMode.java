// What a report item does besides its text
public enum ReportMode
{
	/**
	 * The only mode, so every item does nothing besides its text.
	 */
	Nothing
}
