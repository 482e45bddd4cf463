/*
 * Builds count rows once, each a ToolbarPanel with its plot in the BorderLayout centre, stacked in
 * a one-column grid of any height. setDepth and setExpanded only record a value and call refresh,
 * which rebuilds the children from all rows: those before depth, or every row when expanded.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

/*
A stack of chart rows (ToolbarPanels), one above the other; depth is how many
of them show, all where expanded is set
*/

public class TrackView extends JPanel
{
	protected ToolbarPanel[] panels;
	protected int depth;
	protected boolean expanded;

	public TrackView(int count)
	{
		super(new GridLayout(0, 1));
		panels = new ToolbarPanel[count];
		for (int i = 0; i < count; i++)
		{
			panels[i] = new ToolbarPanel();
			panels[i].setLayout(new BorderLayout());
			panels[i].add(panels[i].getLayers());
		}
		setDepth(count);
	}

	public void setDepth(int depth)
	{
		this.depth = depth;
		refresh();
	}

	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
		refresh();
	}

	public ToolbarPanel getPanel(int i)
	{
		return panels[i];
	}

	public void refresh()
	{
		// Clearing first drops rows past depth that an earlier refresh showed.
		removeAll();
		for (int i = 0; i < panels.length; i++)
			if (expanded || i < depth)
				add(panels[i]);
		revalidate();
		repaint();
	}
}
