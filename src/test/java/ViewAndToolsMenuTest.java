/*
 * Drives MainMenu's view items and ExternalToolsMenu's report page and tool through their menu
 * items, as a user would. project() shows the main window, loads the temporary folder and fills
 * the primary table with four Double columns and one row per station. It can also give the
 * secondary table one row holding 9. The tool test instead points a system property first at a
 * missing script, then at one that touches a mark file.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// MainMenu's view items and ExternalToolsMenu's report page and tool, driven as their items drive them
class ViewAndToolsMenuTest
{
	@TempDir
	Path folder;

	AppContext context = AppContext.getInstance();

	// A project whose primary table holds stations 1..n at (10 i, 10 i), their range column "first0" at 100 i
	void project(int stations, boolean secondary) throws Exception
	{
		// The window is made visible on the event thread before loading, so the pages opened later
		// can show.
		SwingUtilities.invokeAndWait(() -> MainWindow.getInstance().setVisible(true));
		context.load(folder.toString(), false);
		DataTable table = context.getPrimaryTable();
		for (String column : new String[] { "id", "x", "y", Format.of(false) })
			table.addColumn(column, ColumnType.Double);
		for (int i = 1; i <= stations; i++)
		{
			int row = table.addRow();
			// Values are boxed as Double to match the columns; station 2 gets id 2.0, x and y 20.0
			// and range 200.0.
			table.set(row, 0, (Object) (double) i);
			table.set(row, 1, (Object) (10.0 * i));
			table.set(row, 2, (Object) (10.0 * i));
			table.set(row, 3, (Object) (100.0 * i));
		}
		if (secondary)
			context.getSecondaryTable().set(context.getSecondaryTable().addRow(), context.getSecondaryTable().addColumn("id", ColumnType.Int), 9);
	}

	@Test
	void eachViewItemShowsTheProjectsTablesAndTheSecondStartsTheQueuedTasks() throws Exception
	{
		project(3, false);
		MainMenu menu = (MainMenu) Gui.menu(MainMenu.class);
		// Cleared first, so the check after the click shows that the show item set it.
		TaskController.active = false;
		SwingUtilities.invokeAndWait(menu.showItem::doClick);
		View view = MainWindow.getInstance().getView();
		assertTrue(view.isShowing());
		assertTrue(TaskController.active);
		// the summary tab is forward, its table the project's three stations
		MainTabbedPanel summary = (MainTabbedPanel) view.getSelectedComponent();
		// The summary panel must be the selected inner tab.
		assertSame(summary.summaryPanel, summary.tabs.getSelectedComponent());
		assertEquals(3, Gui.find(JTable.class, summary.summaryPanel).getRowCount());
		// Both the summary and detail tables show the three stations.
		assertEquals(3, Gui.find(JTable.class, summary.detailPanel.infoTabPanel).getRowCount());

		PersistentItem task = new PersistentItem()
		{
			public boolean accepts(ProgressListener listener)
			{
				return true;
			}
		};
		context.getTaskList().add(task);
		// The start item must run the task just queued; the test waits for it to reach Done.
		SwingUtilities.invokeAndWait(menu.startItem::doClick);
		Gui.waitUntil(() -> task.state == ProgressState.Done);
		context.close();
	}

	@Test
	void theReportPageShowsARowPerPlotAndAppliesTheEditedRange() throws Exception
	{
		project(3, true);
		ExternalToolsMenu menu = (ExternalToolsMenu) Gui.menu(ExternalToolsMenu.class);
		SwingUtilities.invokeAndWait(menu.reportItem::doClick);
		ReportDialog page = Gui.find(ReportDialog.class);
		// With the secondary table filled, two rows are expected, the first red and the second
		// blue.
		assertEquals(2, page.rows.cells.size());
		assertEquals(java.awt.Color.RED, page.rows.items.get(0).color);
		assertEquals(java.awt.Color.BLUE, page.rows.items.get(1).color);
		SwingUtilities.invokeAndWait(() ->
		{
			page.rangeInput.setText("150");
			// the three labels are hidden (the same blank), so a combo box can select only its first: the test tells them apart
			for (String label : new String[] { "0", "1", "2" })
				page.zoneInput.addItem(label);
			for (int i = 0; i < 3; i++)
				page.zoneInput.removeItemAt(0);
			// The zone is chosen by ClampMode.Inside's ordinal, not by its label.
			page.zoneInput.setSelectedIndex(ClampMode.Inside.ordinal());
			page.applyButton.doClick();
		});
		DataTable table = context.getPrimaryTable();
		// Range 150, applied Inside to 100, 200 and 300, leaves 100 and brings the other two down
		// to 150.
		assertEquals(100, table.getDouble(0, 3));
		assertEquals(150, table.getDouble(1, 3));
		assertEquals(150, table.getDouble(2, 3));
		assertTrue(page.rows.states.get(0).active);
		// Disposing the internal frame stops the page lingering into later tests.
		SwingUtilities.invokeAndWait(() -> ((javax.swing.JInternalFrame) SwingUtilities.getAncestorOfClass(javax.swing.JInternalFrame.class, page)).dispose());
		context.close();
	}

	@Test
	void theToolRunsTheProgramItsPropertyNamesAndNothingWhereNoFileIs() throws Exception
	{
		ExternalToolsMenu menu = (ExternalToolsMenu) Gui.menu(ExternalToolsMenu.class);
		Path mark = folder.resolve("ran");
		Path tool = folder.resolve("tool.sh");
		// The script only touches the mark file, so the mark proves the script ran.
		Files.writeString(tool, "#!/bin/sh\ntouch " + mark + "\n");
		tool.toFile().setExecutable(true);
		// the property's name is hidden (blank)
		System.getProperties().setProperty("", folder.resolve("missing.sh").toString());
		try
		{
			SwingUtilities.invokeAndWait(menu.toolItem::doClick);
			// There is nothing to wait on when no program exists, so a fixed pause is used before
			// checking that no mark appeared.
			Thread.sleep(300);
			assertFalse(Files.exists(mark));
			System.getProperties().setProperty("", tool.toString());
			SwingUtilities.invokeAndWait(menu.toolItem::doClick);
			Gui.waitUntil(() -> Files.exists(mark));
		}
		finally
		{
			// Removing the property restores the system properties for later tests.
			System.getProperties().remove("");
		}
	}
}
