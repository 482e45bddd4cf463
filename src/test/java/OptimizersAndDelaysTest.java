/*
 * Runs the optimisation, calibration and alignment tasks on a small built project and checks what
 * they write to the station tables and the delay arrays. It then drives the results and delay
 * pages, which apply per-station values. project() builds the tables, run() queues tasks on the
 * shared context and waits for the last one, and open() gets a delay page from the navigator.
 * Pages are opened and their buttons clicked on the event thread, with an AtomicReference carrying
 * the page out, and each test closes the context at its end.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The optimisers and the calibration as MainMenuController queues them, and the station-value pages as MainMenuHandler2 opens them
class OptimizersAndDelaysTest
{
	@TempDir
	Path folder;

	AppContext context = AppContext.getInstance();

	/*
	A project of stations 30 and 40 on both sides, the primary ones at (0,0) and
	(0,1000), the secondary ones at (1000,0) and (3000,0), and a pick between each
	two of them: its time is 1000 * distance / 2000 + 30. The optimisers' names are
	hidden (blank), so their station key, x, y and pick value are all the column "":
	each pick joins a station to the one of the same id, and its value is that id
	*/
	void project() throws Exception
	{
		context.load(folder.toString(), false);
		// Indexed [side][station][x or y]: side 0 is the primary table and side 1 the secondary.
		double[][][] places = { { { 0, 0 }, { 0, 1000 } }, { { 1000, 0 }, { 3000, 0 } } };
		DataTable[] tables = { context.getPrimaryTable(), context.getSecondaryTable() };
		for (int side = 0; side < 2; side++)
		{
			DataTable table = tables[side];
			// Both tables get their columns in the same order, so a column index of one is valid
			// in the other, which the checks on the secondary table rely on.
			int id = table.addColumn("id", ColumnType.Int), key = table.addColumn("", ColumnType.Int);
			int x = table.addColumn("x", ColumnType.Double), y = table.addColumn("y", ColumnType.Double);
			// a third station, 0, which the optimisers' blank skip flag does not skip
			for (int station = 0; station < 3; station++)
			{
				int row = table.addRow();
				// Ids 30 and 40 come first, then 0 for the third station, which is placed far off
				// at (5000, 5000); the key column repeats the id.
				table.set(row, id, station < 2 ? 30 + 10 * station : 0);
				table.set(row, key, station < 2 ? 30 + 10 * station : 0);
				table.setValue(row, x, station < 2 ? places[side][station][0] : 5000);
				table.setValue(row, y, station < 2 ? places[side][station][1] : 5000);
			}
		}
		FileDataset picks = context.getProject().getDataset();
		int[] columns = new int[8];
		String[] names = { "", "distance", "secondaryDistance", "time", "segment", "flag", "primaryRow", "secondaryRow" };
		for (int n = 0; n < names.length; n++)
			columns[n] = picks.addColumn(names[n], n == 0 || n > 3 ? ColumnType.Int : ColumnType.Double);
		// Each pair is (primary station, secondary station), and { 1, 1 } comes twice. For { 0, 0
		// }: the distance from (0,0) to (1000,0) is 1000, so the time is 1000 / 2 + 30 = 530. For
		// { 1, 1 }: hypot(3000, 1000) ≈ 3162.3, so the time is ≈ 1611.1.
		for (int[] pair : new int[][] { { 0, 0 }, { 0, 1 }, { 1, 0 }, { 1, 1 }, { 1, 1 } })
		{
			double distance = Math.hypot(places[0][pair[0]][0] - places[1][pair[1]][0], places[0][pair[0]][1] - places[1][pair[1]][1]);
			int row = picks.addRow();
			// The key is the secondary station's id; segment is 1, flag is 0, and the row columns
			// point at the two stations' rows.
			Object[] values = { 30 + 10 * pair[1], distance, distance, distance / 2 + 30, 1, 0, pair[0], pair[1] };
			for (int n = 0; n < names.length; n++)
				picks.set(row, columns[n], values[n]);
		}
		// two picks of station 0, in no segment
		for (int n = 0; n < 2; n++)
		{
			int row = picks.addRow();
			// Row 2 in both tables is the third station, id 0.
			Object[] values = { 0, 0.0, 0.0, 0.0, 0, 0, 2, 2 };
			for (int column = 0; column < names.length; column++)
				picks.set(row, columns[column], values[column]);
		}
	}

	void run(PersistentItem... tasks) throws Exception
	{
		for (PersistentItem task : tasks)
			context.getTaskList().add(task);
		context.runTasks();
		// Only the last task is waited on, so the earlier ones are taken as finished when it is;
		// Gui.waitUntil bounds the wait.
		Gui.waitUntil(() -> tasks[tasks.length - 1].state == ProgressState.Done || tasks[tasks.length - 1].state == ProgressState.Failed);
	}

	@Test
	void resultsPageAppliesItsValuesAfterAnOptimisation() throws Exception
	{
		project();
		OptimizationTask task = new OptimizationTask();
		run(task);
		AtomicReference<Object> opened = new AtomicReference<>();
		// The lambda cannot return a value, so the page leaves the event thread through the
		// AtomicReference.
		SwingUtilities.invokeAndWait(() -> opened.set(MainWindow.getInstance().getNavigator().open(ResultTableTask.class.getName(), "", "", true)));
		ResultTableTask page = (ResultTableTask) opened.get();
		int column = page.data.getTable().findOrAddColumn("", "");
		for (int[] values : new int[][] { { 30, 12 }, { 40, 5000 } })
		{
			DataRow row = page.data.addRow();
			row.id = values[0];
			row.getValues().setDouble(column, values[1]);
		}
		SwingUtilities.invokeAndWait(() -> page.applyButton.doClick());
		DataTable primary = context.getPrimaryTable();
		assertEquals(12.0, primary.getDouble(0, primary.getColumnIndex("")), 1e-9);
		assertEquals(40.0, primary.getDouble(1, primary.getColumnIndex("")), 1e-9, "a value outside its range is not applied");
		// Row 0 of the secondary table is station 30 as well, so it takes the same 12.
		assertEquals(12.0, context.getSecondaryTable().getDouble(0, primary.getColumnIndex("")), 1e-9);
		assertEquals(15.0, primary.getDouble(0, primary.getColumnIndex(TimeTermModel.TERM)), 1.0);
		// The log line carries the station id and the new value, separated by tabs.
		assertTrue(java.nio.file.Files.readString(folder.resolve("2000.log")).contains("\t30\t12.0"), "each change is logged");

		// saved and opened again, the page applies its values again
		primary.setValue(0, primary.getColumnIndex(""), 0.0);
		// Station 30's value was reset to 0 just above, so the 12 seen after reopening must come
		// from the saved page.
		SwingUtilities.invokeAndWait(() -> page.saveButton.doClick());
		// reuse false opens a new page, which must read the rows saved just before.
		SwingUtilities.invokeAndWait(() -> opened.set(MainWindow.getInstance().getNavigator().open(ResultTableTask.class.getName(), "", "", false)));
		SwingUtilities.invokeAndWait(((ResultTableTask) opened.get()).applyButton::doClick);
		assertEquals(12.0, primary.getDouble(0, primary.getColumnIndex("")), 1e-9);
		context.close();
	}

	// The model saves its solution as the optimisation commits it and, the project opened again, the results page publishes it again;
	// a later run that finds no solution (no picks) leaves the saved one as it was
	@Test
	void resultsPageFindsTheSavedSolutionWhenTheProjectIsOpenedAgain() throws Exception
	{
		project();
		run(new OptimizationTask());
		// The picks are cleared, so the second run has none to solve.
		context.getProject().getDataset().clear(false);
		run(new OptimizationTask());
		context.close();
		context.load(folder.toString(), true);
		DataTable primary = context.getPrimaryTable();
		int term = primary.getColumnIndex(TimeTermModel.TERM);
		// The term is zeroed after reopening, so the value near 15 checked below comes from what
		// the page publishes.
		primary.setValue(0, term, 0.0);
		AtomicReference<Object> opened = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> opened.set(MainWindow.getInstance().getNavigator().open(ResultTableTask.class.getName(), "", "", true)));
		ResultTableTask page = (ResultTableTask) opened.get();
		DataRow row = page.data.addRow();
		row.id = 30;
		row.getValues().setDouble(page.data.getTable().findOrAddColumn("", ""), 12);
		SwingUtilities.invokeAndWait(() -> page.applyButton.doClick());
		assertEquals(12.0, primary.getDouble(0, primary.getColumnIndex("")), 1e-9, "without a model the page applies nothing");
		assertEquals(15.0, primary.getDouble(0, term), 1.0);
		context.close();
	}

	/*
	The layout and the trajectory optimiser read the skip flag by value from the
	column "" too, so of the project's stations only 0 takes part; its picks'
	value is 0, which the offset lifts into range
	*/
	@Test
	void layoutAndTrajectoryOptimisersSplitThePicksOfStationZero() throws Exception
	{
		project();
		DataTable primary = context.getPrimaryTable();
		LayoutOptimizer layout = new LayoutOptimizer();
		layout.world = new TimeTermModel(3, 3);
		layout.offset = 25;
		run(layout);
		assertEquals(ProgressState.Done, layout.state);
		// Station 0 (row 2) gets half the offset in both runs: 12.5 of 25 here and 20 of 40 below.
		assertEquals(12.5, primary.getDouble(2, primary.getColumnIndex(TimeTermModel.TERM)), 0.5);

		TrajectoryOptimizer trajectory = new TrajectoryOptimizer();
		trajectory.engine = new TimeTermModel(3, 3);
		trajectory.offset = 40;
		run(trajectory);
		assertEquals(ProgressState.Done, trajectory.state);
		assertEquals(20.0, primary.getDouble(2, primary.getColumnIndex(TimeTermModel.TERM)), 0.5);
		context.close();
	}

	// A run does one generation more than its setting, to collect the results, and leaves the setting as it was
	@Test
	void optimisersKeepTheirGenerationsSetting() throws Exception
	{
		project();
		AntColonyOptimizer colony = new AntColonyOptimizer();
		colony.scene = new TimeTermModel(3, 3);
		TrajectoryOptimizer trajectory = new TrajectoryOptimizer();
		trajectory.engine = new TimeTermModel(3, 3);
		// Both tasks run in one call, so the wait is on the trajectory optimiser, and the colony
		// is taken as done before it.
		run(colony, trajectory);
		assertEquals(ProgressState.Done, colony.state);
		assertEquals(10, colony.generations);
		assertEquals(10, trajectory.iterations);
		context.close();
	}

	@Test
	void calibrationMovesTheDelaysPassByPass() throws Exception
	{
		project();
		CalibrationTask task = new CalibrationTask();
		task.params.set("", "");
		task.interactive = false;
		TrackAligner aligner = new TrackAligner();
		run(task, aligner);
		assertEquals(ProgressState.Done, task.state);
		// one pass: each side's step is held to the segment's limit of 8
		assertEquals(-8.0, Data.primary.delays[0][1], 0.5);
		assertEquals(-16.0, Data.primary.delays[0][1] + Data.secondary.delays[0][1], 0.5);
		// the aligner moves the stations apart, as the picks are later than their distance
		assertEquals(ProgressState.Done, aligner.state);
		assertTrue(context.getPrimaryTable().getDouble(0, context.getPrimaryTable().getColumnIndex("x")) < 0);

		CalibrationTask passes = new CalibrationTask();
		passes.settings.put("", 3);
		run(passes);
		// three more: the delays near the 30 that the picks are late by
		double sum = Data.primary.delays[0][1] + Data.secondary.delays[0][1];
		assertTrue(sum < -24 && sum > -32, "delays " + sum);
		// The picks were built as 1000 * distance / 2000 + 30, so the rate found lies near that
		// 2000.
		assertEquals(2000.0, Data.primary.rate(1, 0), 100.0);

		// run again, the aligner moves the stations from where it left them: back, as the delays now take up the lateness
		double x = context.getPrimaryTable().getDouble(0, context.getPrimaryTable().getColumnIndex("x"));
		// Reset so that the same aligner runs again; left Done, run() would return at once on its
		// state.
		aligner.state = ProgressState.Pending;
		run(aligner);
		assertTrue(context.getPrimaryTable().getDouble(0, context.getPrimaryTable().getColumnIndex("x")) > x + 1);
		context.close();
	}

	// Picks at no distance leave the solve its constant alone, which it finds at once: the delays stay numbers
	@Test
	void calibrationOfPicksAtNoDistanceKeepsItsDelaysNumbers() throws Exception
	{
		project();
		FileDataset picks = context.getProject().getDataset();
		for (int row = 0; row < picks.getRowCount(); row++)
			picks.set(row, picks.getColumnIndex("distance"), 0.0);
		run(new CalibrationTask());
		assertEquals(-4.0, Data.primary.delays[0][1], 0.5);
		context.close();
	}

	DelayTask open(boolean reuse) throws Exception
	{
		AtomicReference<Object> page = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> page.set(MainWindow.getInstance().getNavigator().open(DelayTask.class.getName(), "", "", reuse)));
		return (DelayTask) page.get();
	}

	// A station that one table lacks leaves that table alone; the rows keep their values however often they are saved and loaded
	@Test
	void delayPageAppliesItsPercentageAndKeepsItsRows() throws Exception
	{
		project();
		DataTable secondary = context.getSecondaryTable();
		// Station 50 exists only in the secondary table, as row 3; the primary table has no row
		// for it.
		secondary.set(secondary.addRow(), secondary.getColumnIndex("id"), 50);
		DelayTask page = open(false);
		// the from and the to delay have one hidden name: the page's one column
		int column = page.data.getTable().findOrAddColumn("", "");
		int[][] rows = { { 50, 20 }, { 30, 10 }, { 40, 400 } };
		for (int[] values : rows)
		{
			DataRow row = page.data.addRow();
			row.id = values[0];
			row.getValues().setDouble(column, values[1]);
		}
		page.percentField.setText("50");
		SwingUtilities.invokeAndWait(() -> page.applyButton.doClick());
		DataTable primary = context.getPrimaryTable();
		int target = primary.getColumnIndex("");
		assertEquals(15.0, primary.getDouble(0, target), 1e-9);
		assertEquals(40.0, primary.getDouble(1, target), 1e-9, "a delay outside its range is not applied");
		assertEquals(15.0, secondary.getDouble(0, target), 1e-9);
		// Station 50, row 3 of the secondary table, is applied there alone.
		assertEquals(30.0, secondary.getDouble(3, target), 1e-9);

		SwingUtilities.invokeAndWait(() -> page.saveButton.doClick());
		DelayTask loaded = open(false);
		// Saved pages load as new objects; saving the loaded one again must still keep the three
		// rows.
		assertNotSame(page, loaded);
		SwingUtilities.invokeAndWait(() -> loaded.saveButton.doClick());
		DelayTask again = open(false);
		assertEquals(3, again.data.rowCount());
		assertEquals(40, again.data.rowAt(2).id);
		// The 400 that was refused on apply is still kept as the row's value.
		assertEquals(400.0, again.data.rowAt(2).getValues().valueAt(column), 1e-9);
		context.close();
	}

	// A values block or a store whose file cannot be written tells its caller so
	@Test
	void aSaveThatCannotWriteItsFileFails() throws Exception
	{
		java.nio.file.Files.createFile(folder.resolve("read-only.dat"));
		// The file is opened for reading only, so any write to it throws IOException.
		try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(folder.resolve("read-only.dat").toFile(), "r"))
		{
			DataFile block = new DataFile(new DelayTask());
			block.values = new float[] { 30, 12 };
			assertThrows(java.io.IOException.class, () -> block.save(file));
			RecordStore store = new RecordStore(null, 0, 0);
			store.size = 1;
			// ids and values share one array, and weights and scores share another.
			store.ids = store.values = new int[] { 30 };
			store.weights = store.scores = new float[] { 12 };
			assertThrows(java.io.IOException.class, () -> store.writeTo(file));
		}
	}

	// A stop asked for while the rows are applied: no row after it is applied, to either table
	@Test
	void delayPageStopsWhereAStopIsAsked() throws Exception
	{
		project();
		DelayTask page = open(false);
		int column = page.data.getTable().findOrAddColumn("", "");
		for (int id : new int[] { 30, 40 })
		{
			DataRow row = page.data.addRow();
			row.id = id;
			row.getValues().setDouble(column, 20);
		}
		// The log raises the stop flag after each recorded row, so each apply records its first
		// row and stops before the second.
		page.log = new LogWriter("stop")
		{
			@Override
			public void record(String group, String name, int id, double value)
			{
				super.record(group, name, id, value);
				page.stopFlag = 1;
			}
		};
		page.applyFirstDelays();
		// Cleared between the two calls, so the second apply starts again.
		page.stopFlag = 0;
		page.applySecondDelays();
		// One line comes from each apply.
		assertEquals(2, page.log.lines.size());
		DataTable primary = context.getPrimaryTable(), secondary = context.getSecondaryTable();
		assertEquals(30.0, primary.getDouble(0, primary.getColumnIndex("")), 1e-9);
		// Station 40, the page's second row, keeps its 40 in both tables.
		assertEquals(40.0, primary.getDouble(1, primary.getColumnIndex("")), 1e-9);
		assertEquals(40.0, secondary.getDouble(1, secondary.getColumnIndex("")), 1e-9);
		context.close();
	}
}
