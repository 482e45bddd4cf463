/*
The grid geometry of a map: an origin and an extent, the spacing of its cells
and, once built, the number of cells over the extent
*/

public class Canvas
{
	public double x0, y0, x1, y1;
	public double dx = 1.0, dy = 1.0;
	public int cols = 1, rows = 1;

	public void setSpacing(double dx, double dy)
	{
		this.dx = dx;
		this.dy = dy;
	}

	public void build()
	{
		// Counts grid points inclusive of both ends: x0 0, x1 10 and dx 2.5 give 1 + 4 = 5
		// columns. Call it after setting the extent and the spacing.
		cols = 1 + (int) Math.floor((x1 - x0) / dx);
		rows = 1 + (int) Math.floor((y1 - y0) / dy);
	}

	public int col(double x)
	{
		// The floor gives points left of x0 negative indices, and nothing clamps the result to
		// cols.
		return (int) Math.floor((x - x0) / dx);
	}

	public int row(double y)
	{
		return (int) Math.floor((y - y0) / dy);
	}
}
