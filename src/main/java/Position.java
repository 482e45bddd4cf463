// The station row the layer dialog points at: a row of the primary table, or of the secondary where useSecondary is set
public class Position
{
	/**
	 * -1 means the dialog points at no row yet.
	 */
	public int index = -1;
	public boolean useSecondary;
}
