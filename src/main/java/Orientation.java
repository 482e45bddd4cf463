/*
The direction in which a BasePanel lays out its components
*/

public enum Orientation
{
	/**
	 * The two values a BasePanel is built with; OptionsFrame uses Vertical for its page.
	 */
	Vertical, Horizontal
}
