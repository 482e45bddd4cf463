/*
 * Each test writes a small project into a temporary folder, loads it into the AppContext
 * singleton, shows the main window, then reaches menu items and components through the Gui helpers
 * on the event thread. Because the context and system properties are shared, close removes the
 * blank-keyed property and closes the context after every test, so nothing carries into the next.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// AppMenu's export page with the unique-station table and the document plug-ins, and the window's mode selector
class AppMenuModulesTest
{
	@TempDir
	Path folder;

	AppContext context = AppContext.getInstance();

	// A project of one record whose two traces are of one station
	void open() throws Exception
	{
		Files.writeString(folder.resolve(Project.PRIMARY), ":Int\n1\n");
		Files.writeString(folder.resolve(Project.TRACES), ":Int\n1\n1\n");
		context.load(folder.toString(), true);
		SwingUtilities.invokeAndWait(() -> MainWindow.getInstance().setVisible(true));
	}

	@AfterEach
	void close()
	{
		System.getProperties().remove("");
		context.close();
	}

	ExportWindow openExportPage() throws Exception
	{
		SwingUtilities.invokeAndWait(((AppMenu) Gui.menu(AppMenu.class)).exportItem::doClick);
		return Gui.find(ExportWindow.class);
	}

	@Test
	void exportPageListsEachStationOnce() throws Exception
	{
		open();
		ExportWindow page = openExportPage();
		// Two traces at station 1 make a single row in the stations table.
		assertEquals(1, page.stations.getRowCount());
		assertEquals(1, page.stations.getInt(0, page.exporter.xColumn));
	}

	// The target the column file is named after is a start property of the program; its name is hidden (blank)
	@Test
	void documentsLoadedForThePageReachThePlugIns() throws Exception
	{
		Path target = folder.resolve("station-column.txt");
		// Set before open so it is in place when the page opens.
		System.getProperties().put("", target.toString());
		open();
		openExportPage();
		assertEquals(java.util.List.of("1", "1"), Files.readAllLines(target));
		ConfigItem config = (ConfigItem) context.modules.get(0);
		assertNotNull(config.getValue(0));
		// assertSame demands the very object the module holds, not an equal one.
		assertSame(config.getValue(0), ServiceLocator.getInstance().documents.get(""));
	}

	@Test
	void modeSelectorShowsTheWindowsModeAndHearsItsChanges() throws Exception
	{
		open();
		Gui.idle();
		EnumComboBox box = Gui.find(EnumComboBox.class, MainWindow.getInstance());
		assertEquals(MainWindow.getInstance().getMode().name(), box.getSelectedItem());
		// A one-element array lets the anonymous listener set a flag, since captured locals must
		// be effectively final.
		boolean[] heard = { false };
		box.getSelection().addListener(new Applicable()
		{
			@Override
			public void showObjectTab(Object sender, Object arg)
			{
				heard[0] = true;
			}
		});
		// invokeAndWait returns only after setMode has run on the event thread, so a listener
		// fired during it has already set the flag.
		SwingUtilities.invokeAndWait(() -> MainWindow.getInstance().setMode(Mode.Interactive));
		assertTrue(heard[0]);
	}
}
