/*
 * Edits straight two-point lines in a modal dialog: showDialog() loads the lines for the current
 * data folder, and draw() rebuilds the overlay from them. Mouse drags and the remove button change
 * the lines in memory and redraw them, and the caller reads changed after the dialog closes.
 */
import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/*
The pick lines of the open project, or its alternate ones, in a modal dialog:
the SeriesDataSet's lines drawn by a SegmentOverlay in the colour, width and style
of their overlay in the NameRegistry. A drag over the plot adds a line, the button
removes the last one; changed tells that the lines were edited
*/

public class LinePanel extends JPanel
{
	public boolean changed;
	protected String id;
	protected SeriesDataSet lines;
	protected SegmentOverlay overlay = new SegmentOverlay();
	protected PlotPanel plot = new PlotPanel();
	protected JButton removeButton = new JButton("-");
	/**
	 * The rounded plot point of the last press on the plot; it is null between drags.
	 */
	protected int[] start;

	public LinePanel(boolean alternate)
	{
		super(new BorderLayout());
		id = alternate ? "alternateLines" : "lines";
		// Registers the overlay's default colour and width under the id; draw() then takes colour,
		// width and style from the registry entry, so a stored entry wins.
		AppContext.getInstance().getOverlays().setEntry(id, overlay.lineColor, (int) overlay.lineStroke.getLineWidth(), EntryStyle.Solid);
		plot.layers.add(overlay);
		// the plot shows the frame of 0 to 1000 at least
		plot.xs.add(0);
		plot.xs.add(1000);
		plot.ys.add(0);
		plot.ys.add(1000);
		add(plot);
		add(removeButton, BorderLayout.SOUTH);
		removeButton.addActionListener(e -> removeLine());
		plot.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				start = point(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				int[] end = point(e);
				// A release at the same rounded point as the press, such as a plain click, adds
				// nothing, and a release with no press on the plot is ignored.
				if (start != null && (end[0] != start[0] || end[1] != start[1]))
					addLine(start, end);
				start = null;
			}
		});
	}

	// The plot's values at the mouse
	protected int[] point(MouseEvent e)
	{
		// Pixels become plot values through the plot's current bounds and are rounded to the
		// nearest whole value, so 12.6 becomes 13.
		return new int[] { (int) Math.round(plot.bounds.valueX(e.getX())), (int) Math.round(plot.bounds.valueY(e.getY())) };
	}

	public void showDialog()
	{
		try
		{
			changed = false;
			// Reloads only when nothing is loaded yet or the data folder now resolves elsewhere;
			// otherwise earlier edits held in memory are kept.
			if (lines == null || !lines.directory.equals(FileUtils.combine(AppContext.getInstance().getDataFolder(), id)))
			{
				lines = new SeriesDataSet(id);
				lines.readSegments(lines.store);
			}
			draw();
			JDialog dialog = new JDialog(MainWindow.getInstance(), true);
			dialog.add(this);
			dialog.setSize(800, 700);
			dialog.setLocationRelativeTo(dialog.getOwner());
			// The dialog is modal, so this call blocks until the dialog is closed, and dispose()
			// runs only afterwards.
			dialog.setVisible(true);
			dialog.dispose();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	protected void addLine(int[] from, int[] to)
	{
		SeriesSegment line = new SeriesSegment(lines);
		// Ids count up from the number of lines: with three lines, the new one gets id 4.
		line.id = lines.segments.size() + 1;
		line.addPoint(from[0], from[1], 0, 0);
		line.addPoint(to[0], to[1], 0, 0);
		lines.segments.add(line);
		changed = true;
		draw();
	}

	protected void removeLine()
	{
		// With no lines, the button does nothing and changed is left as it was.
		if (lines.segments.isEmpty())
			return;
		lines.segments.remove(lines.segments.size() - 1);
		changed = true;
		draw();
	}

	// Draws each line's points joined in order, as its overlay says
	protected void draw()
	{
		ColorEntry entry = AppContext.getInstance().getOverlays().findOrCreateEntry(id);
		overlay.lineColor = entry.color;
		overlay.lineStroke = Styles.stroke(entry.value, entry.style);
		overlay.clearSegments();
		for (SeriesSegment line : lines.segments)
			for (int i = 1; i < line.points.size(); i++)
				overlay.addSegment(line.points.get(i - 1)[0], line.points.get(i - 1)[1], line.points.get(i)[0], line.points.get(i)[1]);
		plot.repaint();
	}
}
