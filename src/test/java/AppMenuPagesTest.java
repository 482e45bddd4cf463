/*
 * Opens a project of three primary rows, 1, 2 and 3, and two traces, then clicks AppMenu items and
 * checks the page each one opens. Items that open dialogs are clicked through Gui.clickLater and
 * the dialog is found with Gui.find; the others run doClick inside invokeAndWait. Each page is
 * closed afterwards, and close shuts the context so the next test starts clean.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The pages of AppMenu, opened as its items open them, on a project of a few stations
class AppMenuPagesTest
{
	@TempDir
	Path folder;

	AppContext context = AppContext.getInstance();

	void open() throws Exception
	{
		Files.writeString(folder.resolve(Project.PRIMARY), ":Int\n1\n2\n3\n");
		Files.writeString(folder.resolve(Project.TRACES), ":Float\n0.1\n0.2\n");
		context.load(folder.toString(), true);
		SwingUtilities.invokeAndWait(() -> MainWindow.getInstance().setVisible(true));
	}

	@AfterEach
	void close()
	{
		context.close();
	}

	AppMenu menu() throws Exception
	{
		return (AppMenu) Gui.menu(AppMenu.class);
	}

	// Closes the desktop frame of the page
	void dispose(java.awt.Component page) throws Exception
	{
		// The page must sit inside a JInternalFrame; getAncestorOfClass finds the nearest one
		// above it.
		SwingUtilities.invokeAndWait(() -> ((javax.swing.JInternalFrame) SwingUtilities.getAncestorOfClass(javax.swing.JInternalFrame.class, page)).dispose());
	}

	// SettingsDialog adds its body and its buttons under hidden layout constraints, so it stops
	// there: the settings item shows it empty, with no OK button, and nothing is saved
	@Test
	void mapSettingsStopAtTheirHiddenLayoutAndSaveNothing() throws Exception
	{
		open();
		// The folder's listings before and after must match, so any file written or removed fails
		// the test.
		String[] before = folder.toFile().list();
		Gui.clickLater(menu().settingsItem);
		SettingsDialog dialog = Gui.find(SettingsDialog.class);
		assertNull(dialog.okButton);
		SwingUtilities.invokeAndWait(dialog::dispose);
		assertArrayEquals(before, folder.toFile().list());
	}

	@Test
	void dataPageListsTheProjectsObjectsAndShowsTheChosenTable() throws Exception
	{
		open();
		SwingUtilities.invokeAndWait(menu().dataItem::doClick);
		SplitBrowserPane page = Gui.find(SplitBrowserPane.class);
		javax.swing.JList<TreeNode> list = page.selection.list;
		assertEquals(3, list.getModel().getSize());
		assertEquals(Project.PRIMARY, list.getModel().getElementAt(0).toString());
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
		Host host = (Host) page.tabs.getComponentAt(0);
		// Selecting the first entry puts its table in the first tab, whose model shows the three
		// primary rows.
		assertEquals(3, host.model.getRowCount());
		dispose(page);
	}

	@Test
	void chartPageDrawsTheProjectsRowsInTheStylesChosen() throws Exception
	{
		open();
		SwingUtilities.invokeAndWait(menu().plotItem::doClick);
		SplitSettingsPanel page = Gui.find(SplitSettingsPanel.class);
		SwingUtilities.invokeAndWait(() -> {
			// Only the first style becomes dashed, so after applying, the first annotation has a
			// dash array and the second stays solid.
			page.firstField.setSelectedItem(EntryStyle.Dashed);
			page.applyButton.doClick();
		});
		RowHolder row = page.rows.get(0);
		assertTrue(page.trackView.getPanel(0).getLayers().layers.contains(row.firstAnnotation));
		// The three primary values 1, 2 and 3 give three points and a maximum of 3.0.
		assertEquals(3, row.firstAnnotation.series.points.size());
		assertEquals(3.0, row.firstAnnotation.series.maxValue);
		assertNotNull(((java.awt.BasicStroke) row.firstAnnotation.paint).getDashArray());
		assertNull(((java.awt.BasicStroke) row.secondAnnotation.paint).getDashArray());
		dispose(page);
	}

	@Test
	void aboutAndReportItemsOpenTheirPages() throws Exception
	{
		open();
		Gui.clickLater(menu().aboutItem);
		MainDialog about = Gui.find(MainDialog.class);
		SwingUtilities.invokeAndWait(about::dispose);
		SwingUtilities.invokeAndWait(menu().reportItem::doClick);
		dispose(Gui.find(ReportDialog.class));
	}
}
