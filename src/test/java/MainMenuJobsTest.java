/*
 * Clicks each item of the main menu handler and checks what it opens or changes. Each test loads a
 * project with three stations, ids 1 to 3, and finds the MainMenuHandler2 listener on the menu
 * bar. Pages that the items open are looked for inside the main window, and dialogs among the
 * showing windows.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The main menu (MainMenuHandler2) on the main window: its lists, pages, dialogs and switches
class MainMenuJobsTest
{
	@TempDir
	Path folder;

	AppContext context = AppContext.getInstance();
	MainMenuHandler2 menu;

	@BeforeEach
	void open() throws Exception
	{
		context.load(folder.toString(), false);
		DataTable primary = context.getPrimaryTable();
		int id = primary.addColumn("id", ColumnType.Int);
		for (int station = 1; station <= 3; station++)
			primary.setValue(primary.addRow(), id, station);
		menu = (MainMenuHandler2) Gui.menu(MainMenuHandler2.class);
	}

	@AfterEach
	void close()
	{
		// Closing here lets the next test load into the shared context.
		context.close();
	}

	@Test
	void theToggleItemFlipsTheSwitchAndItsCheck() throws Exception
	{
		boolean before = MainWindow.toggleEnabled;
		SwingUtilities.invokeAndWait(menu.toggleItem::doClick);
		assertEquals(!before, MainWindow.toggleEnabled);
		assertEquals(MainWindow.toggleEnabled, menu.toggleItem.getState());
		// A second click puts the static switch back, so later tests see it as it was.
		SwingUtilities.invokeAndWait(menu.toggleItem::doClick);
		assertEquals(before, MainWindow.toggleEnabled);
	}

	@Test
	void theMetricsItemCountsItsEvent() throws Exception
	{
		// Counter 2 is read first, since the service is shared and earlier clicks may have raised
		// it.
		int before = MetricsService.getInstance().getCount(2);
		SwingUtilities.invokeAndWait(menu.metricsItem::doClick);
		assertEquals(before + 1, MetricsService.getInstance().getCount(2));
	}

	@Test
	void theAboutItemShowsTheAboutDialog() throws Exception
	{
		// The dialog is modal, so the click is queued and the test thread finds the dialog;
		// dispose ends the modal wait and lets the click return.
		Gui.clickLater(menu.aboutItem);
		MainDialog about = Gui.find(MainDialog.class);
		assertTrue(about.isModal());
		SwingUtilities.invokeAndWait(about::dispose);
	}

	// The picks list: the dataset's repeated pages (the key's name is hidden, "", in both tables); the traces list opens over the secondary table
	@Test
	void thePicksAndTracesItemsListTheProjectsRepeats() throws Exception
	{
		// The key column must exist in the primary table too.
		context.getPrimaryTable().addColumn("", ColumnType.Int);
		DataTable traces = context.getProject().getDataset();
		int key = traces.addColumn("", ColumnType.Int);
		for (int value : new int[] { 5, 5, 6 })
			traces.setValue(traces.addRow(), key, value);
		SwingUtilities.invokeAndWait(menu.picksItem::doClick);
		DuplicatesDialog picks = Gui.find(DuplicatesDialog.class);
		assertEquals(1, picks.result.getRowCount());
		SwingUtilities.invokeAndWait(picks::dispose);
		SwingUtilities.invokeAndWait(menu.tracesItem::doClick);
		DuplicatesDialog list = Gui.find(DuplicatesDialog.class);
		assertNotNull(list.result);
		SwingUtilities.invokeAndWait(list::dispose);
	}

	// The settings item opens the layer dialog once and shows the same one again
	@Test
	void theSettingsItemKeepsItsLayerDialog() throws Exception
	{
		SwingUtilities.invokeAndWait(menu.settingsItem::doClick);
		HelpPanel dialog = Gui.find(HelpPanel.class);
		// Disposing does not discard the dialog: the second click shows the very same object.
		SwingUtilities.invokeAndWait(dialog::dispose);
		SwingUtilities.invokeAndWait(menu.settingsItem::doClick);
		assertSame(dialog, Gui.find(HelpPanel.class));
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	@Test
	void theDelaysAndStatusItemsOpenTheirPages() throws Exception
	{
		SwingUtilities.invokeAndWait(menu.delaysItem::doClick);
		// invokeAndWait has finished the click, so each page is looked up once in the main window,
		// without polling.
		assertNotNull(Gui.find(DelayTask.class, MainWindow.getInstance()));
		SwingUtilities.invokeAndWait(menu.statusItem::doClick);
		assertNotNull(Gui.find(StatusWindow.class, MainWindow.getInstance()));
	}

	// The info page: the station table's rows, in its info tab
	@Test
	void theInfoPageListsTheStationTable() throws Exception
	{
		SwingUtilities.invokeAndWait(menu.infoItem::doClick);
		LayerDescriptor page = Gui.find(LayerDescriptor.class, MainWindow.getInstance());
		// Three rows, one per station added in open().
		assertEquals(3, Gui.find(JTable.class, page.infoTabPanel).getRowCount());
	}

	@Test
	void theHelpAndStatsItemsOpenTheirPages() throws Exception
	{
		SwingUtilities.invokeAndWait(menu.helpItem::doClick);
		assertNotNull(Gui.find(HelpView.class, MainWindow.getInstance()));
		SwingUtilities.invokeAndWait(menu.statsItem::doClick);
		assertNotNull(Gui.find(ResultTableTask.class, MainWindow.getInstance()));
	}
}
