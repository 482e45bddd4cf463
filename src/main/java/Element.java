// Where an entry of a tree stands: at the root. flag is an opaque switch (0)
public enum Element
{
	Root;

	/**
	 * Static, so one value serves the whole enum rather than each constant.
	 */
	public static int flag;
}
