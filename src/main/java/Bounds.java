/*
 * Holds one linear map per axis, built by the five-argument constructor. valueX and valueY invert
 * it to turn a pixel, such as the mouse position, back into a value.
 */
import java.awt.Rectangle;

// Maps a plot's values onto pixels of an area: pixel = scale * value + offset, along x and along y
public class Bounds
{
	public double scaleX = 1, offsetX, scaleY = 1, offsetY;

	public Bounds()
	{
	}

	// Fits x0..x1 and y0..y1 into the area, y upwards
	public Bounds(double x0, double x1, double y0, double y1, Rectangle area)
	{
		scaleX = area.width / Math.max(x1 - x0, 1e-9);
		offsetX = area.x - scaleX * x0;
		// The scale is negative so that y grows upwards. Example: y 0..5 in an area at y 0 of
		// height 100 gives scale -20 and offset 100, so y 5 maps to pixel 0. The 1e-9 floor keeps
		// an empty range from dividing by zero.
		scaleY = -area.height / Math.max(y1 - y0, 1e-9);
		offsetY = area.y + area.height - scaleY * y0;
	}

	public double getScaleX() { return scaleX; }

	public double getOffsetX() { return offsetX; }

	public double getScaleY() { return scaleY; }

	public double getOffsetY() { return offsetY; }

	public double valueX(int pixel) { return (pixel - offsetX) / scaleX; }

	public double valueY(int pixel) { return (pixel - offsetY) / scaleY; }
}
