/*
 * Bundles what a single paint call hands to each layer; PlotPanel fills it in before its layers
 * paint.
 */
import java.awt.Graphics2D;

// What a Drawable paints with: the plot, its mapping onto pixels, the graphics, and the pass (0 = the layers' pass)
public class PaintContext
{
	public int pass;
	public PlotPanel layer;
	public Bounds bounds;
	public Graphics2D graphics;
}
