/*
 * Each paint starts from the panel's own points, lets every layer add its points, and takes the
 * least and greatest x and y as the data extent. That extent is mapped onto the panel, less its
 * margins, as a Bounds. The Bounds is kept in bounds and handed to the layers in a PaintContext.
 * The axes are drawn first, so the layers paint over them, in list order.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JPanel;

/*
A plot: fits the points of its layers and of its own extent into the panel,
draws the axes with AxisScale's ticks, then paints each Drawable layer over them
*/

public class PlotPanel extends JPanel
{
	public ArrayList<Drawable> layers = new ArrayList<>();
	// Points that the plot shows besides its layers' ones
	public ValueList xs = new ValueList(), ys = new ValueList();
	// The mapping of the last paint
	public Bounds bounds;
	protected int margin = 50;

	public PlotPanel()
	{
		setBackground(Color.WHITE);
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		super.paintComponent(graphics);
		try
		{
			ValueList x = xs.copy(), y = ys.copy();
			for (int i = 0; i < layers.size(); i++)
				layers.get(i).collectPoints(x, y, i);
			double[] xr = range(x), yr = range(y);
			// Example: a 600 by 400 panel with a margin of 50 gives a plot area that starts at
			// (50, 25) and is 525 wide and 325 tall.
			bounds = new Bounds(xr[0], xr[1], yr[0], yr[1], new Rectangle(margin, margin / 2, getWidth() - 3 * margin / 2, getHeight() - 3 * margin / 2));
			PaintContext context = new PaintContext();
			context.layer = this;
			context.bounds = bounds;
			context.graphics = (Graphics2D) graphics;
			drawAxes(context.graphics, xr, yr);
			for (int i = 0; i < layers.size(); i++)
				layers.get(i).paint(context, i);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	// The least and greatest value, 0 to 1 where there are none
	protected double[] range(ValueList values) throws Exception
	{
		double[] range = { Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int i = 0; i < values.size(); i++)
		{
			range[0] = Math.min(range[0], values.getDouble(i));
			range[1] = Math.max(range[1], values.getDouble(i));
		}
		// With no points at all, the range 0 to 1 is used so that the mapping and the axes stay
		// finite.
		return values.size() == 0 ? new double[] { 0, 1 } : range;
	}

	// A tick and its value at every step of each axis
	protected void drawAxes(Graphics2D g, double[] xr, double[] yr)
	{
		DecimalFormat format = new DecimalFormat("0.###");
		int left = margin, bottom = getHeight() - margin;
		g.setColor(Color.GRAY);
		g.drawLine(left, bottom, getWidth() - margin / 2, bottom);
		g.drawLine(left, bottom, left, margin / 2);
		// Ticks start at the first multiple of the step at or above the least value. Example: for
		// a range of 3 to 17, if niceStep returns 5, the ticks fall at 5, 10 and 15.
		double step = AxisScale.niceStep(xr[1] - xr[0], 5);
		for (double t = Math.ceil(xr[0] / step) * step; t <= xr[1]; t += step)
		{
			// Tick positions use the same Bounds scale and offset that the layers use, so the
			// ticks line up with what the layers paint.
			int px = (int) (bounds.getScaleX() * t + bounds.getOffsetX());
			g.drawLine(px, bottom, px, bottom + 5);
			g.drawString(format.format(t), px - 10, bottom + 20);
		}
		step = AxisScale.niceStep(yr[1] - yr[0], 5);
		for (double t = Math.ceil(yr[0] / step) * step; t <= yr[1]; t += step)
		{
			int py = (int) (bounds.getScaleY() * t + bounds.getOffsetY());
			g.drawLine(left - 5, py, left, py);
			g.drawString(format.format(t), 2, py + 5);
		}
	}

	// Starts the plot over, with no layers, as a plot of the type: Normal has nothing under its layers
	public void setLayerType(LayerType type)
	{
		// The layers are cleared and the panel repainted; xs and ys are left as they are.
		layers.clear();
		repaint();
	}
}
