// What a GeometryTabbedPane shows: the geometry (with its cell tree) or the stack trace table
public enum GeometryType
{
	/**
	 * Exactly two views, so code that chooses between them has no third case.
	 */
	Geometry, StackTraceTable
}
