/*
 * Tries one job per test through the main window's menus and dialogs, using a fresh temporary
 * folder. @AfterEach closes the shared AppContext singleton so that no project carries over to the
 * next test. open writes the primary table and trace files named by Project's constants and loads
 * the folder. click waits for the event queue to go idle and for TaskController's worker to clear,
 * so checks see finished tasks.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicFileChooserUI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Jobs tried from the main window as a new user would: records, chart, level model, project chooser, input request, viewer
class TrialMendsTest
{
	@TempDir
	Path folder;

	AppContext context = AppContext.getInstance();

	// Opens a project folder with these primary table and trace dataset files
	void open(String primary, String traces) throws Exception
	{
		Files.writeString(folder.resolve(Project.PRIMARY), primary);
		Files.writeString(folder.resolve(Project.TRACES), traces);
		context.load(folder.toString(), true);
	}

	MainMenuHandler menu() throws Exception
	{
		return (MainMenuHandler) Gui.menu(MainMenuHandler.class);
	}

	@AfterEach
	void close()
	{
		context.close();
	}

	@Test
	void recordsPageShowsItsEntriesAfterARefusedAddAndRemoves() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> PanelsTest.menu(ToolsMenu.class).getItem(0).doClick());
		RecordPanel panel = ((RecordsFrame) PanelsTest.page(RecordsFrame.class)).recordPanel;
		PanelsTest.answer(() -> panel.addButton.doClick(), "Gamma");
		PanelsTest.answer(() -> panel.addButton.doClick(), "Delta");
		// Adding Gamma a second time is the refused add that the test name refers to; both names
		// must still be listed afterwards.
		PanelsTest.answer(() -> panel.addButton.doClick(), "Gamma");
		ArrayList<String> shown = new ArrayList<String>();
		for (RecordPanel.EntryRow row : panel.rows)
			shown.add(row.nameLabel.getText());
		assertTrue(shown.contains("Gamma") && shown.contains("Delta"), shown.toString());
		SwingUtilities.invokeAndWait(() -> {
			for (RecordPanel.EntryRow row : panel.rows)
				if ("Gamma".equals(row.nameLabel.getText()))
					row.removeButton.doClick();
		});
		// Reads the project settings' data store, so removal is checked where it is kept, not only
		// on the panel.
		ArrayList<String> stored = context.getProjectSettings().dataStore.getNames(RecordsFrame.LIST_NAME);
		assertTrue(stored.contains("Delta") && !stored.contains("Gamma"), stored.toString());
		for (RecordPanel.EntryRow row : panel.rows)
			assertNotEquals("Gamma", row.nameLabel.getText());
		// Deletes Delta so that neither name added here stays in the store.
		context.getProjectSettings().dataStore.remove(RecordsFrame.LIST_NAME, "Delta");
	}

	@Test
	void chartBarsStandAcrossThePlot() throws Exception
	{
		open("id:Int\n1\n", "v:Float\n0\n5\n10\n");
		Gui.clickLater(menu().zoomOutItem);
		ChartPanel panel = Gui.find(ChartPanel.class);
		LogChartPanel plot = panel.histogram.plot;
		// xvals and the width are read only once the plot is showing and painted, so they are laid
		// out.
		Gui.waitUntil(() -> panel.isShowing() && plot.painted);
		// last is the x of the bar for the last count.
		int width = plot.getWidth(), last = plot.xvals[plot.data.counts.length - 1];
		// Hidden before asserting, so the panel is put away even when the check fails.
		SwingUtilities.invokeAndWait(() -> panel.setVisible(false));
		// The last bar must lie inside the plot, and the plot must be wider than a third of the
		// panel.
		assertTrue(last < width && width > panel.getWidth() / 3, last + " " + width);
	}

	// Clicks the item and waits until the runner has run what it queued
	void click(javax.swing.JMenuItem item) throws Exception
	{
		Gui.clickLater(item);
		Gui.idle();
		// A null worker means the runner has nothing left running.
		Gui.waitUntil(() -> TaskController.getInstance().worker == null);
	}

	@Test
	void resetOnASecondProjectUsesThatProjectsLevels() throws Exception
	{
		open("id:Int\n1\n", "shot:Int\n4\n");
		// A reset runs on the first project first, so the second reset follows one already done.
		click(menu().resetItem);
		Path second = Files.createDirectory(folder.resolve("second"));
		Files.writeString(second.resolve(Project.SETTINGS), "levels=3 0 100 200 300 1 0 0 0 0 0 0 1 0 0 0 0 0 0 1 0 0 0 0 0 0\n");
		Files.writeString(second.resolve(Project.PRIMARY), "id:Int\n1\n");
		context.load(second.toString(), true);
		DataTable stations = context.getPrimaryTable();
		// Puts 3.5 in the column that the second reset is expected to clear to 0.0 using this
		// project's settings.
		stations.set(0, stations.addColumn(Format.firstResetColumn(3), ColumnType.Double), 3.5);
		click(menu().resetItem);
		assertEquals(0.0, stations.getDouble(0, stations.columnIndex(Format.firstResetColumn(3))));
	}

	// A file, or a folder that does not exist, given as a project is refused: nothing opens and no folder is made
	@Test
	void aFileOrAMissingFolderChosenAsAProjectIsRefused() throws Exception
	{
		Path file = Files.writeString(folder.resolve(Project.PRIMARY), "id:Int\n1\n");
		// Tries both the file and the missing folder through both open items, which makes four
		// attempts.
		for (Path path : new Path[] { file, folder.resolve("none") })
			for (javax.swing.JMenuItem item : new javax.swing.JMenuItem[] { ((ProjectMenu) Gui.menu(ProjectMenu.class)).openItem, menu().openItem })
			{
				Gui.clickLater(item);
				JFileChooser chooser = Gui.find(JFileChooser.class);
				SwingUtilities.invokeAndWait(() -> {
					// Typing the path and firing the approve action in one event-thread task acts
					// like pressing Open in the chooser.
					Gui.find(JTextField.class, chooser).setText(path.toString());
					((BasicFileChooserUI) chooser.getUI()).getApproveSelectionAction().actionPerformed(new ActionEvent(chooser, 0, ""));
				});
				// Waits for the chooser to close before checking that no project was opened.
				Gui.waitUntil(() -> !chooser.isShowing());
				assertNull(context.getProject());
			}
		// No attempt may create the missing folder.
		assertFalse(Files.exists(folder.resolve("none")));
	}

	@Test
	void inputItemMakesTheFileItNames() throws Exception
	{
		context.load(folder.toString(), false);
		// The answer is a bare name, so the file is expected inside the loaded project folder.
		PanelsTest.answer(() -> PanelsTest.menu(ToolsMenu.class).getItem(1).doClick(), "made");
		assertTrue(Files.isRegularFile(folder.resolve("made")));
	}

	@Test
	void tenPicksStandAcrossTheWholeViewer() throws Exception
	{
		open("id:Int\n1\n", "pick:Float\n1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n");
		Gui.clickLater(menu().pickEditorItem);
		Viewer viewer = Gui.find(Viewer.class);
		Gui.waitUntil(() -> viewer.isShowing() && viewer.controller.viewport.offsetX == 10);
		Bounds bounds = viewer.controller.viewport;
		// The tenth pick has index 9, so its x is 9 scaleX plus offsetX; for example, scaleX 60
		// gives 550.
		double lastX = 9 * bounds.scaleX + bounds.offsetX;
		int width = viewer.plot.getWidth();
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(viewer).setVisible(false));
		// The last pick must fall past 80 percent of the plot's width.
		assertTrue(lastX > width * 0.8, lastX + " " + width);
	}
}
