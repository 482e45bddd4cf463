/*
 * Wraps one PlotPanel whose layer list takes the Drawables passed to add; add and refresh both
 * repaint that plot.
 */
import javax.swing.JPanel;

// The strip along the top of a view that holds its name and notes; in a TrackView a chart row, its plot the layers
public class ToolbarPanel extends JPanel
{
	protected PlotPanel layers = new PlotPanel();

	public PlotPanel getLayers()
	{
		return layers;
	}

	public void refresh()
	{
		layers.repaint();
	}

	// Adds a layer to the plot; the page settings it is given are the plot's own
	public void add(Object item, int order)
	{
		// Items that are not Drawable are dropped, but the plot still repaints.
		if (item instanceof Drawable)
			layers.layers.add((Drawable) item);
		layers.repaint();
	}
}
