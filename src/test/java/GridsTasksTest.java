/*
 * Queues the processing tasks as the menus would and runs them through the context's task list.
 * Results are checked in shared holders such as Data, ContourSeries.current and
 * Settings.getInstance(). Each test writes its own project files into the temp folder. run adds a
 * task, starts the runner, waits for either end state and compares it with the expected one.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The grids and the processing tasks, as the menus queue and run them
class GridsTasksTest
{
	@TempDir
	Path folder;

	AppContext context = AppContext.getInstance();

	void open(String primary, String traces) throws Exception
	{
		Files.writeString(folder.resolve(Project.PRIMARY), primary);
		Files.writeString(folder.resolve(Project.TRACES), traces);
		context.load(folder.toString(), true);
	}

	@AfterEach
	void close()
	{
		context.close();
	}

	void run(PersistentItem task, ProgressState expected) throws Exception
	{
		// The task is added before runTasks so that the runner finds it.
		context.getTaskList().add(task);
		context.runTasks();
		Gui.waitUntil(() -> task.state == ProgressState.Done || task.state == ProgressState.Failed);
		assertEquals(expected, task.state, task.description);
	}

	// The page's task as MainMenuController's add-rows item queues it: its two parameter names are hidden (both ""),
	// so the text set last replaces the page number and the task reads record 1
	SpectrumProcessor pageTask(int page)
	{
		SpectrumProcessor task = new SpectrumProcessor();
		task.params.set("", page);
		task.params.set("", "");
		return task;
	}

	/**
	 * Header of the pick rows: record, time, distance, attenuation, phase, channel.
	 */
	static final String PICKS = "record:Int\ttime:Float\tdistance:Float\tattenuation:Int\tphase:Int\tchannel:Int\n";

	@Test
	void aPagesSpectrumIsTheSmoothedApparentVelocityOfItsRecordsPicksInTheBand() throws Exception
	{
		open(":Int\n1\n", PICKS + "1\t500\t1000\t0\t0\t0\n1\t250\t1000\t0\t0\t1\n"
				+ "1\t10\t1000\t0\t0\t0\n1\t500\t1000\t1\t0\t0\n2\t100\t1000\t0\t0\t0\n");
		// Only record 1's picks at 500 and 250 count: their mean of 375 gives 1000 / 0.375 ≈
		// 2666.67. The pick at 10, the pick with attenuation 1 and record 2's pick are all left
		// out.
		run(pageTask(3), ProgressState.Done);
		float[][] velocity = Data.spectrum.getOutput();
		assertEquals(1000 / 0.375, velocity[0][0], 0.01);
		assertEquals(1000 / 0.375, velocity[0][1], 0.01);
		// The spectrum becomes the primary view's grid, and the secondary view is marked modified.
		assertSame(Data.spectrum, Data.primaryView.grid);
		assertTrue(Data.secondaryView.modified);
		// The run writes exactly one line to the journal.
		assertEquals(1, Files.readAllLines(folder.resolve("journal.log")).size());
	}

	@Test
	void aPageBeyondTheRecordsFails() throws Exception
	{
		open(":Int\n1\n", PICKS);
		// With no pick rows at all, record 1 cannot be read and the task fails.
		run(pageTask(1), ProgressState.Failed);
	}

	// As LayerMenu's simulate item queues it. The mesh's column and file names are hidden (""): both node columns of the
	// traces are the one column "", and the mesh file would be the project's folder, so none is written. The contours'
	// value grid is the stations' hidden column "", their bounds and layers the columns bound0/1 and layer0/1
	@Test
	void theSimulationPairsTheProjectsStationsOnTheMeshAndBuildsTheContourLevels() throws Exception
	{
		Files.writeString(folder.resolve(Project.SECONDARY), "id:Int\tx:Double\ty:Double\n7\t0\t0\n8\t100\t0\n");
		String grids = "\t:Double\tbound0:Double\tbound1:Double\tlayer0:Double\tlayer1:Double\n";
		open("id:Int\tx:Double\ty:Double" + grids + "7\t0\t100\t50\t30\t10\t1\t2\n9\t100\t100\t50\t30\t10\t1\t2\n", ":Int\n7\n8\n");
		MeshContourTask task = new MeshContourTask();
		task.enabled = true;
		task.batchMode = true;
		task.options.putInt("", 12);
		run(task, ProgressState.Done);
		assertNotNull(task.handler.mesh);
		assertEquals(2, task.handler.sideA.x.length);
		// Station 8 is second in sideB's index, after 7, in the secondary file's order.
		assertEquals(1, task.handler.sideB.index.indexOf(8));
		// levels from 50 down by 10: the fill value down to the lower bound 30, the span below it, the detail below the upper bound 10
		// a document a row of the map, which covers the stations: two rows of 100
		assertEquals(2, ContourSeries.current.documents.size());
		float[] levels = new float[9];
		ContourSeries.current.documents.get(1).getRow(1).getSeries().copyTo(levels);
		assertArrayEquals(new float[] { 10000, 10000, 10000, 1, 1, 2, 2, 2, 2 }, levels);
	}

	// Grids all below zero: the levels run from the highest value, -50, down past the lowest upper bound, -90
	@Test
	void theContourLevelsOfGridsBelowZeroSpanTheirRange() throws Exception
	{
		Files.writeString(folder.resolve(Project.SECONDARY), "id:Int\tx:Double\ty:Double\n7\t0\t0\n8\t100\t0\n");
		String grids = "\t:Double\tbound0:Double\tbound1:Double\tlayer0:Double\tlayer1:Double\n";
		open("id:Int\tx:Double\ty:Double" + grids + "7\t0\t100\t-50\t-70\t-90\t1\t2\n9\t100\t100\t-50\t-70\t-90\t1\t2\n", ":Int\n7\n8\n");
		run(new MeshContourTask(), ProgressState.Done);
		assertEquals(5 + 4, ContourSeries.current.size);
	}

	// A layer model of ten layers: the mesh is written with a column for each
	@Test
	void theSimulationTakesTenLayers() throws Exception
	{
		Files.writeString(folder.resolve(Project.SECONDARY), "id:Int\tx:Double\ty:Double\n7\t0\t0\n");
		open("id:Int\tx:Double\ty:Double\n7\t0\t100\n", ":Int\n7\n");
		StringBuilder levels = new StringBuilder("10");
		// The count 10 is followed by eleven boundaries 0, 100, …, 1000, then ten groups of seven
		// values, one per layer.
		for (int n = 0; n <= 10; n++)
			levels.append(' ').append(100 * n);
		for (int n = 1; n <= 10; n++)
			levels.append(" 1 0 0 0 0 0 0");
		context.getSettings().setProperty("levels", levels.toString());
		AppContext.getLevelAdjuster().getModel().load("levels");
		MeshContourTask task = new MeshContourTask();
		task.enabled = true;
		task.batchMode = true;
		run(task, ProgressState.Done);
		assertNotNull(task.handler.output);
	}

	// As MainMenuHandler2's session item runs it, with the options item's run settings. The trace files' names are hidden,
	// so the gathers hold no samples and their semblance is 0; the trend grid's band setting is under a hidden key ("")
	@Test
	void theSessionsGridIsTheRobustMeanByDepthOfEachDenseCell() throws Exception
	{
		StringBuilder traces = new StringBuilder("record:Int\tx:Double\ty:Double\tdepth:Double\tmagnitude:Float\n");
		// Rows fall into records 1 to 3, 1000 each. Even rows have depth 100 and magnitude 2,
		// except every hundredth row, which has 1000. Odd rows have depth 400 and magnitude 5.
		for (int row = 0; row < 3000; row++)
			traces.append(row / 1000 + 1).append("\t100\t100\t").append(row % 2 == 0 ? 100 : 400).append('\t')
					.append(row % 2 == 1 ? 5 : row % 100 == 0 ? 1000 : 2).append('\n');
		open(":Int\n1\n", traces.toString());
		RunSettings settings = new RunSettings();
		settings.stepSize = 50;
		settings.offset = 100;
		settings.limit = 8000;
		context.applySettings(settings);
		SessionTask task = new SessionTask();
		task.grid.xmlState.set("", "magnitude");
		task.execute();
		Gui.waitUntil(() -> task.state == ProgressState.Done || task.state == ProgressState.Failed);
		assertEquals(ProgressState.Done, task.state, task.description);
		Dataset gathers = task.analysis.dataset;
		assertEquals(3, gathers.semblance.length);
		assertEquals(80, gathers.semblance[2].length);
		// Three records give three rows of the gather grid.
		assertArrayEquals(new double[] { 100, 150, 200 }, gathers.rowAxis);
		assertEquals(8000, gathers.columnAxis[79]);
		Settings trends = Settings.getInstance();
		assertEquals(1, trends.points.size());
		assertArrayEquals(new float[] { 150, 450 }, trends.series.get(0)[0]);
		// 30 of the 1500 even rows hold 1000, which would give a plain mean of (1470·2 + 30·1000)
		// / 1500 ≈ 21.96. The robust mean stays near 2.
		assertEquals(2, trends.series.get(0)[1][0], 0.1);
		// All odd rows hold 5, so that cell's mean is 5.
		assertEquals(5, trends.series.get(0)[1][1], 0.01);
	}

	// A trace above the datum (a negative depth) has no depth bin: the weighting fails, and so does the session
	@Test
	void aTraceAboveTheDatumFailsTheSessionsGrid() throws Exception
	{
		StringBuilder traces = new StringBuilder("record:Int\tx:Double\ty:Double\tdepth:Double\tmagnitude:Float\n");
		for (int row = 0; row < 3000; row++)
			traces.append("1\t100\t100\t").append(row == 0 ? -400 : 100).append("\t2\n");
		open(":Int\n1\n", traces.toString());
		SessionTask task = new SessionTask();
		task.grid.xmlState.set("", "magnitude");
		task.execute();
		Gui.waitUntil(() -> task.state == ProgressState.Done || task.state == ProgressState.Failed);
		assertEquals(ProgressState.Failed, task.state);
	}
}
