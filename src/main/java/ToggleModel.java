/*
 * Keeps the layers sorted by order through a parallel list of orders, and paints a frame in the
 * style over the panel's own painting. clear empties both lists together so they stay aligned.
 * addItem does not repaint, so refresh must follow.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;

/*
A plot row: a PlotPanel whose view takes its layers in order (the lowest order
first), framed in the colour and line of its style
*/

public class ToggleModel extends PlotPanel
{
	protected boolean editable;
	protected ColorEntry style;
	protected java.util.ArrayList<Integer> orders = new java.util.ArrayList<>();

	public ToggleModel(boolean editable)
	{
		this.editable = editable;
	}

	public ToggleModel getView()
	{
		return this;
	}

	// Adds a Drawable layer at its order; other items hold no drawing
	public void addItem(Object item, int order)
	{
		if (!(item instanceof Drawable))
			return;
		int at = 0;
		// Equal orders go after existing ones: with orders 1, 3, 3, 5, a new 3 is inserted at
		// position 3, keeping insertion order within one order.
		while (at < orders.size() && orders.get(at) <= order)
			at++;
		orders.add(at, order);
		layers.add(at, (Drawable) item);
	}

	public void setStyle(ColorEntry style)
	{
		this.style = style;
	}

	public void refresh()
	{
		repaint();
	}

	protected PageSettings settings = new PageSettings();

	public PageSettings getSettings()
	{
		return settings;
	}

	// A view starts without layers
	public void initialize()
	{
		clear();
	}

	public void clear()
	{
		layers.clear();
		orders.clear();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		super.paintComponent(graphics);
		// Without a style only the panel paints, with no frame.
		if (style == null)
			return;
		((Graphics2D) graphics).setStroke(Styles.stroke(style.value, style.style));
		graphics.setColor(style.color);
		// Inset by one pixel, with width and height less three, so a thin line stays inside the
		// component.
		graphics.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
	}
}
