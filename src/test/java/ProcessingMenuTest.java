/*
 * Runs the items of MainMenuController, the processing submenu that MainMenuHandler2 builds, on
 * projects written into the temporary folder before each load. Each item opens a dialog off the
 * event thread; the test answers it, then waits until the context's task list is empty and
 * TaskController has no worker, which marks the end of a run. Results are read from the tables,
 * from Data's delays, from ContourSeries.current or from the log files in the folder. reopen
 * closes the project and rewrites all three files, so tests that need other data build it on top
 * of the project from open.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenuItem;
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

	AppContext context = AppContext.getInstance();
	MainMenuController menu;

	@BeforeEach
	void open() throws Exception
	{
		Files.writeString(folder.resolve(Project.PRIMARY), "lambda1:Double\tdelta0:Double\tdelta1:Double\tx1:Double\n100\t5\t10\t2000\n");
		// Two pick rows whose first fields are 1 and 2, which gives the two pages.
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
		// Waits first for page 1's entry and an empty list, then separately for the worker to
		// clear, so the journal is complete when it is read.
		Gui.waitUntil(() -> context.getEntries().contains(Format.pageName(1)) && context.getTaskList().isEmpty());
		Gui.waitUntil(() -> TaskController.getInstance().worker == null);
		// Two pages give two journal lines.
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
		// With the row's values, load is 100 / sqrt 75, about 11.547, and lower is 115.47 /
		// sqrt(133.33 + 441), about 4.818, which must match within 1e-6.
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
		// No journal file shows that no task ran.
		assertFalse(Files.exists(folder.resolve("journal.log")));
		// Clears the pending tasks, so they are not left in the context's list.
		context.getTaskList().clear();
	}

	@Test
	void withoutAProjectEachItemRefuses() throws Exception
	{
		// With the project closed, the item shows a message instead of queuing tasks, and the test
		// closes that message's window itself.
		context.close();
		Gui.clickLater(menu.addRowsItem);
		JOptionPane message = Gui.find(JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(message).dispose());
		assertTrue(context.getTaskList().isEmpty());
	}

	// Opens a project of the files named (primary, secondary, traces) in place of the one open
	void reopen(String... files) throws Exception
	{
		context.close();
		String[] names = { Project.PRIMARY, Project.SECONDARY, Project.TRACES };
		for (int n = 0; n < names.length; n++)
			Files.writeString(folder.resolve(names[n]), files[n]);
		context.load(folder.toString(), true);
	}

	// Clicks the item, answers its options dialog with the threshold and waits for the run's end
	void runItem(JMenuItem item, String threshold) throws Exception
	{
		Gui.clickLater(item);
		ConfigDialog dialog = Gui.find(ConfigDialog.class);
		SwingUtilities.invokeAndWait(() ->
		{
			dialog.rows[1].input.setText(threshold);
			dialog.okButton.doClick();
		});
		// The empty list and the missing worker together mark the end of the run.
		Gui.waitUntil(() -> context.getTaskList().isEmpty() && TaskController.getInstance().worker == null);
	}

	/*
	The optimisers' project of OptimizersAndDelaysTest (stations 30 and 40 on each side, a
	pick between each two, its time 1000 * distance / 2000 + 30, and two picks of station 0),
	its picks in records 1 and 2: two pages
	*/
	void stationsProject() throws Exception
	{
		// The two %s slots take each side's coordinates for stations 30 and 40; the third row is
		// station 0 at (5000, 5000) on both sides.
		String stations = "id:Int\t:Int\tx:Double\ty:Double\n30\t30\t%s\n40\t40\t%s\n0\t0\t5000\t5000\n";
		// Each line break in the shared header gets the extra pick columns in front of it, so the
		// header line gains them.
		StringBuilder picks = new StringBuilder(GridsTasksTest.PICKS.replace("\n", "\t:Int\tsecondaryDistance:Double\tsegment:Int\tflag:Int\tprimaryRow:Int\tsecondaryRow:Int\n"));
		// places[0] holds the primary stations (0,0) and (0,1000); places[1] holds the secondary
		// ones (1000,0) and (3000,0).
		double[][][] places = { { { 0, 0 }, { 0, 1000 } }, { { 1000, 0 }, { 3000, 0 } } };
		// Each pair indexes a primary station, then a secondary one; (1, 1) is listed twice, so
		// that pair has two picks.
		for (int[] pair : new int[][] { { 0, 0 }, { 0, 1 }, { 1, 0 }, { 1, 1 }, { 1, 1 } })
		{
			// For pair (0, 0) the distance is 1000, so the pick time is 1000 / 2 + 30 = 530; for
			// (0, 1) the distance is 3000 and the time 1530.
			double distance = Math.hypot(places[0][pair[0]][0] - places[1][pair[1]][0], places[0][pair[0]][1] - places[1][pair[1]][1]);
			picks.append(1 + pair[0]).append('\t').append(distance / 2 + 30).append('\t').append(distance).append("\t0\t0\t0\t")
					.append(30 + 10 * pair[1]).append('\t').append(distance).append("\t1\t0\t").append(pair[0]).append('\t').append(pair[1]).append('\n');
		}
		// Two all-zero picks of the two station-0 rows, in record 2.
		picks.append("2\t0\t0\t0\t0\t0\t0\t0\t0\t0\t2\t2\n".repeat(2));
		reopen(String.format(stations, "0\t0", "0\t1000"), String.format(stations, "1000\t0", "3000\t0"), picks.toString());
		assertEquals(2, AppContext.getSession().getPages().count());
	}

	// The calibrate item: the calibration (one pass, each side's step held to the segment's limit of 8), then the aligner moves the stations apart
	@Test
	void calibrateItemCalibratesThenAlignsTheStations() throws Exception
	{
		stationsProject();
		runItem(menu.calibrateItem, "");
		// The two sides' [0][1] delays together must come to -16, twice the limit of 8, within
		// 0.5.
		assertEquals(-16.0, Data.primary.delays[0][1] + Data.secondary.delays[0][1], 0.5);
		DataTable primary = context.getPrimaryTable();
		// Station 30 starts at x 0, so a negative x shows that the aligner moved it.
		assertTrue(primary.getDouble(0, primary.getColumnIndex("x")) < 0);
	}

	// The optimize item: the ant colony optimiser (the shot side's first option) logs the dialog's threshold as its tolerance and splits the picks into terms
	@Test
	void optimizeItemOptimisesWithTheDialogsThresholdThenAligns() throws Exception
	{
		stationsProject();
		runItem(menu.optimizeItem, "123");
		DataTable primary = context.getPrimaryTable(), secondary = context.getSecondaryTable();
		// Row 0's term must be near 15, and row 1's terms on both sides must sum to near 40, each
		// within 1.
		assertEquals(15.0, primary.getDouble(0, primary.getColumnIndex(TimeTermModel.TERM)), 1.0);
		assertEquals(40.0, primary.getDouble(1, primary.getColumnIndex(TimeTermModel.TERM)) + secondary.getDouble(1, secondary.getColumnIndex(TimeTermModel.TERM)), 1.0);
		// The threshold typed as 123 must appear in the optimizer's log as 123.0.
		assertTrue(Files.readAllLines(folder.resolve("optimizer.log")).contains("123.0"));
		assertTrue(primary.getDouble(0, primary.getColumnIndex("x")) < 0);
	}

	/*
	The report and the chart item: the mesh and contour task of GridsTasksTest's project (its
	mesh file's name is hidden, so none is written; the contour levels are the project's), then
	the aligner, which moves station 7 off station 7 of the other side, its pick 450 late
	*/
	@Test
	void reportAndChartItemsBuildTheContourLevelsThenAlign() throws Exception
	{
		// Extra station columns: one blank-named Double, then the bounds and the layers.
		String grids = "\t:Double\tbound0:Double\tbound1:Double\tlayer0:Double\tlayer1:Double\n";
		String picks = GridsTasksTest.PICKS.replace("\n", "\t:Int\tsegment:Int\tflag:Int\tprimaryRow:Int\tsecondaryRow:Int\n");
		for (JMenuItem item : new JMenuItem[] { menu.reportItem, menu.chartItem })
		{
			// Primary stations 7 at (0,100) and 9 at (100,100) face secondary stations 7 at (0,0)
			// and 8 at (100,0); records 1 and 2 each hold one pick between them.
			reopen("id:Int\tx:Double\ty:Double" + grids + "7\t0\t100\t50\t30\t10\t1\t2\n9\t100\t100\t50\t30\t10\t1\t2\n",
					"id:Int\tx:Double\ty:Double\n7\t0\t0\n8\t100\t0\n", picks + "1\t500\t100\t0\t0\t0\t7\t1\t0\t0\t0\n2\t500\t100\t0\t0\t0\t8\t1\t0\t1\t1\n");
			// Cleared, so the check reads the series this run made and not one left by the
			// previous item.
			ContourSeries.current = null;
			runItem(item, "");
			assertEquals(2, ContourSeries.current.documents.size());
			DataTable primary = context.getPrimaryTable();
			// Station 7 starts at y 100, so a larger y shows that the aligner moved it.
			assertTrue(primary.getDouble(0, primary.getColumnIndex("y")) > 100);
		}
	}

	// The cancel item drops what is queued and tells the running task to stop
	@Test
	void cancelStopsTheRun() throws Exception
	{
		// The running task is set directly on TaskController and the queued one added to the list;
		// cancel must mark the running one dirty and empty the list.
		PersistentItem running = new SpectrumProcessor(), queued = new SpectrumProcessor();
		TaskController.getInstance().current = running;
		context.getTaskList().add(queued);
		SwingUtilities.invokeAndWait(menu.cancelItem::doClick);
		assertTrue(running.dirty);
		assertTrue(context.getTaskList().isEmpty());
		// Resetting current leaves no running task behind for later tests.
		TaskController.getInstance().current = null;
	}
}
