/*
 * Draws each trace's pick as a polyline over a window of at most TRACES traces, marking the trace
 * in hand in red. Session events shift the window to keep that trace inside, then update the
 * scroll bar, panels and status line; rangeChanged lets the scroll bar set the window directly.
 * Both repaint the inner plot, whose painting recomputes its scale from the window and the picks
 * in it.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

/*
The picks of the session drawn as a line over the traces, a window of traces
at a time that the scroll bar moves, the trace in hand marked in red. Its
parts are those of its ViewController
*/

public class Viewer extends JPanel implements Listener, RangeListener
{
	protected static final int TRACES = 100;
	protected Session session;
	protected ViewController controller = new ViewController();
	/**
	 * Doubles, since the scroll bar reports fractional ranges; before any event the window covers
	 * traces 0 to 100.
	 */
	protected double first, last = TRACES;
	protected JComponent plot = new JComponent()
	{
		protected void paintComponent(Graphics g)
		{
			paintPicks(g);
		}
	};

	public Viewer(ViewHost host, Session session)
	{
		super(new BorderLayout());
		this.session = session;
		controller.toolbar = new ToolbarPanel();
		controller.toolbar.add(new javax.swing.JLabel(host.name));
		controller.toolbar.add(controller.emptyLabel);
		controller.sidePanel = new WeakScrollBar(JScrollBar.HORIZONTAL, this);
		controller.viewport = new Bounds();
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(controller.sidePanel, BorderLayout.NORTH);
		bottom.add(controller.statusBar, BorderLayout.SOUTH);
		add(controller.toolbar, BorderLayout.NORTH);
		add(plot, BorderLayout.CENTER);
		add(bottom, BorderLayout.SOUTH);
		session.addListener(this);
	}

	// The session changed: the window follows the trace in hand
	public void onEvent(Object data)
	{
		int count = session.getCount();
		// The window moves only when the trace in hand leaves it or the session shrinks below its
		// end.
		if (session.index < first || session.index >= last || last > count)
		{
			// Example: count 250 and index 240 give first 150 and last 250; a count under 100
			// clamps first to 0.
			first = Math.max(0, Math.min(session.index, count - TRACES));
			last = Math.min(first + TRACES, count);
		}
		controller.sidePanel.setScrollRange(0, count, first, Math.min(last, count));
		controller.setPanelsVisible(true, 0, false, false, true, count == 0);
		controller.statusBar.setText(count == 0 ? "" : session.index + ": " + session.getPick(session.index));
		plot.repaint();
	}

	public void rangeChanged(WeakScrollBar bar, int orientation, double start, double end)
	{
		first = start;
		last = end;
		plot.repaint();
	}

	// Scales the window's traces across the plot and the picks' range down it, then draws them
	protected void paintPicks(Graphics g)
	{
		// Drawing needs two traces in the window, since from and to are inclusive; a single trace
		// gets no line and no mark.
		int from = (int) Math.floor(first), to = (int) Math.min(Math.ceil(last), session.getCount() - 1);
		if (to <= from)
			return;
		double least = Double.MAX_VALUE, greatest = -Double.MAX_VALUE;
		for (int trace = from; trace <= to; trace++)
		{
			least = Math.min(least, session.getPick(trace));
			greatest = Math.max(greatest, session.getPick(trace));
		}
		Bounds bounds = controller.viewport;
		// Margins of 10 pixels: width 220 and window 0 to 100 give scale 2, so trace 50 lands at x
		// 110.
		bounds.scaleX = (plot.getWidth() - 20) / (last - first);
		bounds.offsetX = 10 - first * bounds.scaleX;
		// Greater picks land lower on screen; equal picks get scale 0 and draw along y 10.
		bounds.scaleY = greatest > least ? (plot.getHeight() - 20) / (greatest - least) : 0;
		bounds.offsetY = 10 - least * bounds.scaleY;
		g.setColor(Color.blue);
		for (int trace = from; trace <= to; trace++)
		{
			int x = (int) (trace * bounds.getScaleX() + bounds.getOffsetX()), y = (int) (session.getPick(trace) * bounds.getScaleY() + bounds.getOffsetY());
			if (trace < to)
				g.drawLine(x, y, (int) ((trace + 1) * bounds.getScaleX() + bounds.getOffsetX()), (int) (session.getPick(trace + 1) * bounds.getScaleY() + bounds.getOffsetY()));
			if (trace == session.index)
			{
				g.setColor(Color.red);
				g.fillOval(x - 3, y - 3, 7, 7);
				g.setColor(Color.blue);
			}
		}
	}
}
