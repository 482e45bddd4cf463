import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/*
The processing submenu (MainMenuController) that the main menu builds: on a project
of two pages (records 1 and 2 of the picks), each item queues its tasks and runs them
*/
class ProcessingMenuTest
{
	@TempDir
	Path folder;

	AppContext3 context = AppContext3.getInstance();
	MainMenuController menu;

	@BeforeEach
	void open() throws Exception
	{
		Files.writeString(folder.resolve(Project.PRIMARY), "lambda1:Double\tdelta0:Double\tdelta1:Double\tx1:Double\n100\t5\t10\t2000\n");
		Files.writeString(folder.resolve(Project.TRACES), GridsTasksTest.PICKS + "1\t500\t1000\t0\t0\t0\n2\t500\t1000\t0\t0\t1\n");
		context.load(folder.toString(), true);
		menu = ((MainMenuHandler2) Gui.menu(MainMenuHandler2.class)).subMenuBuilder;
	}

	@AfterEach
	void close()
	{
		context.close();
	}

	// The page tasks' two parameter names are hidden (both ""), so each reads page 1: page 1 gets its entry
	@Test
	void addRowsRunsAPageTaskForEachPage() throws Exception
	{
		SwingUtilities.invokeAndWait(menu.addRowsItem::doClick);
		Gui.waitUntil(() -> context.getEntries().contains(Format.pageName(1)) && context.getTaskList().isEmpty());
		Gui.waitUntil(() -> TaskController.getInstance().worker == null);
		assertEquals(2, Files.readAllLines(folder.resolve("journal.log")).size());
	}

	// The settings item: the series of the station table; the two series columns' names are hidden (""), so the lower one stays
	@Test
	void settingsItemComputesTheSeries() throws Exception
	{
		Gui.clickLater(menu.settingsItem);
		ParamDialog dialog = Gui.find(ParamDialog.class);
		SwingUtilities.invokeAndWait(dialog.okButton::doClick);
		DataTable primary = context.getPrimaryTable();
		Gui.waitUntil(() -> primary.hasColumn("") && TaskController.getInstance().worker == null);
		double load = 2 * 50 / Math.sqrt(75), lower = load * 10 / Math.sqrt(load * load + 2.1 * 2.1 * 100);
		assertEquals(lower, primary.getDouble(0, primary.getColumnIndex("")), 1e-6);
	}

	@Test
	void aCancelledDialogQueuesNothing() throws Exception
	{
		Gui.clickLater(menu.reportItem);
		ConfigDialog dialog = Gui.find(ConfigDialog.class);
		SwingUtilities.invokeAndWait(dialog.cancelButton::doClick);
		Gui.idle();
		// only the pages' pre-step tasks are left in the list, unrun
		assertTrue(context.getTaskList().stream().allMatch(task -> task instanceof SpectrumProcessor && task.state == ProgressState.Pending));
		assertFalse(Files.exists(folder.resolve("journal.log")));
		context.getTaskList().clear();
	}

	@Test
	void withoutAProjectEachItemRefuses() throws Exception
	{
		context.close();
		Gui.clickLater(menu.addRowsItem);
		JOptionPane message = Gui.find(JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(message).dispose());
		assertTrue(context.getTaskList().isEmpty());
	}

	// The cancel item drops what is queued and tells the running task to stop
	@Test
	void cancelStopsTheRun() throws Exception
	{
		PersistentItem running = new SpectrumProcessor(), queued = new SpectrumProcessor();
		TaskController.getInstance().current = running;
		context.getTaskList().add(queued);
		AppContext3.getSession().cancel();
		assertTrue(running.dirty);
		assertTrue(context.getTaskList().isEmpty());
		TaskController.getInstance().current = null;
	}
}
