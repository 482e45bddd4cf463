/*
A grid of rows by cols cells over the rectangle from xa,ya to xb,yb, rows
along y: locateCell finds the cell of a point, minRow..maxCol the cells
within deg cells of a cell that lie in the grid
*/

public class GridBase
{
	public double xa, ya, xb, yb;
	public int rows, cols, cellRow, cellCol;

	public void locateCell(double x, double y)
	{
		// Scales the offset to the grid and floors it. With ya 0, yb 10, rows 5 and y 4, the row
		// is 2. Points outside the rectangle give indices below 0 or at least rows, without
		// clamping.
		cellRow = (int) Math.floor((y - ya) / (yb - ya) * rows);
		cellCol = (int) Math.floor((x - xa) / (xb - xa) * cols);
	}

	public int minRow(int row, int deg) { return Math.max(0, row - deg); }

	/**
	 * These bounds clamp to the range 0 to rows-1 (or 0 to cols-1).
	 */
	public int maxRow(int row, int deg) { return Math.min(rows - 1, row + deg); }

	public int minCol(int col, int deg) { return Math.max(0, col - deg); }

	public int maxCol(int col, int deg) { return Math.min(cols - 1, col + deg); }
}
