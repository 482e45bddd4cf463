/*
 * Checks MainMenuHandler's plot dialogs and overlay tools through their menu items. Each plot must
 * mark the stations of its table in order and colour them by value, the overlay list must mirror
 * the NameRegistry row by row, and a drag on the pick-line plot must add a segment that is drawn
 * in its overlay's colour. paint renders a plot into an off-screen image, and pixel maps data
 * coordinates through the plot's Bounds to the pixel there, so a colour can be checked at a
 * station or at a point on a line.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// MainMenuHandler's plots (tools one to five) and its overlay and pick-line dialogs (views three to five), called as its items call them
class PlotsAndOverlaysTest
{
	@TempDir
	Path folder;

	AppContext context = AppContext.getInstance();

	// The plot painted into an image
	BufferedImage paint(PlotPanel plot) throws Exception
	{
		BufferedImage image = new BufferedImage(plot.getWidth(), plot.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> plot.paint(image.getGraphics()));
		return image;
	}

	int pixel(BufferedImage image, Bounds bounds, double x, double y)
	{
		// The pixel x is scaleX * x + offsetX, and y likewise, truncated to int; the mask drops
		// alpha, so the result compares with a colour's RGB masked the same way.
		return image.getRGB((int) (bounds.getScaleX() * x + bounds.getOffsetX()), (int) (bounds.getScaleY() * y + bounds.getOffsetY())) & 0xffffff;
	}

	@Test
	void eachPlotMarksTheStationsOfItsTable() throws Exception
	{
		context.load(folder.toString(), false);
		DataTable primary = context.getPrimaryTable(), secondary = context.getSecondaryTable();
		// the marker layer takes its x and y from the column of its hidden (blank) name
		for (String column : new String[] { "id", "x", "y", "", "ffid", "point" })
			primary.addColumn(column, ColumnType.Int);
		// Each array is one station in column order: id, x, y, the blank-named column, ffid and
		// point, which puts the stations at (0,0), (50,50) and (100,100).
		for (int[] station : new int[][] { { 1, 0, 0, 0, 30, 5 }, { 2, 50, 50, 50, 10, 6 }, { 3, 100, 100, 100, 20, 4 } })
		{
			int row = primary.addRow();
			for (int column = 0; column < station.length; column++)
				primary.set(row, column, station[column]);
		}
		// The secondary table gets ids 7 and 8; the second row reuses column 0, the one addColumn
		// has just made.
		secondary.set(secondary.addRow(), secondary.addColumn("id", ColumnType.Int), 7);
		secondary.set(secondary.addRow(), 0, 8);

		MainMenuHandler menu = (MainMenuHandler) Gui.menu(MainMenuHandler.class);
		// Each call holds whether to skip painting, the plot type, the marker ids expected in
		// order, and the item to click.
		Object[][] calls = { { false, PlotType.Coords, List.of(1, 2, 3), menu.primaryPlotItem }, { true, PlotType.Coords, List.of(7, 8), menu.secondaryPlotItem },
			{ false, PlotType.FFID, List.of(1, 2, 3), menu.primaryFfidPlotItem }, { false, PlotType.FFIDPointNumber, List.of(1, 2, 3), menu.primaryPointPlotItem } };
		for (Object[] call : calls)
		{
			SwingUtilities.invokeAndWait(((javax.swing.JMenuItem) call[3])::doClick);
			PlotDialog plot = Gui.find(PlotDialog.class);
			assertTrue(plot.isShowing());
			assertEquals(call[2], plot.markers.markers.stream().map(m -> m.id).toList());
			if (call[1] != PlotType.Coords)
			{
				// the least value red, the greatest blue
				int least = call[1] == PlotType.FFID ? 1 : 2, greatest = call[1] == PlotType.FFID ? 0 : 1;
				// At full saturation and brightness, hue 0 is red and hue 0.66 is blue.
				assertEquals(Color.getHSBColor(0, 1, 1), plot.markers.markers.get(least).color);
				assertEquals(Color.getHSBColor(0.66f, 1, 1), plot.markers.markers.get(greatest).color);
			}
			// Only primary plots are painted, because those stations lie on the diagonal at row *
			// 50, where the pixel check looks.
			if (call[0].equals(false))
			{
				BufferedImage image = paint(plot.plot);
				for (int row = 0; row < 3; row++)
					assertEquals(plot.markers.markers.get(row).color.getRGB() & 0xffffff, pixel(image, plot.plot.bounds, row * 50, row * 50));
			}
			SwingUtilities.invokeAndWait(plot::dispose);
		}
		context.close();
	}

	@Test
	void overlayListShowsTheRegistrysEntries() throws Exception
	{
		NameRegistry overlays = context.getOverlays();
		// The contours entry makes sure the table has at least one row to compare.
		overlays.setEntry("contours", Color.GREEN, 2, EntryStyle.Dashed);
		Gui.clickLater(((MainMenuHandler) Gui.menu(MainMenuHandler.class)).overlaysItem);
		OverlayPanel panel = Gui.find(OverlayPanel.class);
		JTable table = panel.table;
		assertEquals(overlays.entryCount(), table.getRowCount());
		for (int row = 0; row < table.getRowCount(); row++)
		{
			ColorEntry entry = overlays.getEntry(row);
			// Columns 0 to 3 must hold the name, colour, value and style, in that order.
			assertEquals(List.of(entry.name, entry.color, entry.value, entry.style), List.of(table.getValueAt(row, 0), table.getValueAt(row, 1), table.getValueAt(row, 2), table.getValueAt(row, 3)));
		}
		SwingUtilities.invokeAndWait(SwingUtilities.getWindowAncestor(panel)::dispose);
	}

	@Test
	void aDraggedPickLineIsAddedAndDrawn() throws Exception
	{
		context.load(folder.toString(), false);
		MainMenuHandler menu = (MainMenuHandler) Gui.menu(MainMenuHandler.class);
		LinePanel lines = menu.linePanel;
		ArrayList<Object> events = new ArrayList<>();
		Listener listener = events::add;
		EventBus.getInstance().addListener(listener);
		Gui.clickLater(menu.linesItem);
		Gui.find(LinePanel.class);
		PlotPanel plot = lines.plot;
		// The drag's pixel positions are computed from the bounds, so the test waits until the
		// plot has them.
		Gui.waitUntil(() -> plot.bounds != null);
		Bounds bounds = plot.bounds;
		SwingUtilities.invokeAndWait(() -> {
			// Press at data point (100, 200) and release at (700, 800), converted through the
			// bounds; this one press and release pair must make one segment.
			plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_PRESSED, 0, 0, (int) (bounds.getScaleX() * 100 + bounds.getOffsetX()), (int) (bounds.getScaleY() * 200 + bounds.getOffsetY()), 1, false));
			plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_RELEASED, 0, 0, (int) (bounds.getScaleX() * 700 + bounds.getOffsetX()), (int) (bounds.getScaleY() * 800 + bounds.getOffsetY()), 1, false));
		});
		assertEquals(1, lines.lines.segments.size());
		int[] from = lines.lines.segments.get(0).points.get(0), to = lines.lines.segments.get(0).points.get(1);
		// A tolerance of 3 absorbs the rounding from int pixels back to data units.
		assertEquals(100, from[0], 3);
		assertEquals(200, from[1], 3);
		assertEquals(700, to[0], 3);
		assertEquals(800, to[1], 3);
		// drawn in the colour of its overlay, here opaque to be seen plainly
		context.getOverlays().findOrCreateEntry("lines").color = Color.MAGENTA;
		SwingUtilities.invokeAndWait(lines::draw);
		assertEquals(Color.MAGENTA.getRGB() & 0xffffff, pixel(paint(plot), plot.bounds, 400, 500));
		Window dialog = SwingUtilities.getWindowAncestor(lines);
		// Disposing the dialog must post PicksChanged and leave the panel's changed flag set.
		SwingUtilities.invokeAndWait(dialog::dispose);
		Gui.waitUntil(() -> events.contains(AppEvent.PicksChanged));
		assertTrue(lines.changed);
		context.close();
	}
}
