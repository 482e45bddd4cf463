/*
Where a view draws its data: a screen position is value * scale + offset, along x and along y
*/

public class Bounds
{
	public double scaleX = 1, offsetX, scaleY = 1, offsetY;

	public double getScaleX() { return scaleX; }

	public double getOffsetX() { return offsetX; }

	public double getScaleY() { return scaleY; }

	public double getOffsetY() { return offsetY; }
}
