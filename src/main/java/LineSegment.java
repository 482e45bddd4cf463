// A segment of a SegmentOverlay, from (x1, y1) to (x2, y2)
public class LineSegment
{
	public double x1, y1, x2, y2;

	public LineSegment(SegmentOverlay overlay, double x1, double y1, double x2, double y2)
	{
		// Copies the four coordinates into the public fields, which callers may change later.
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
}
