/*
 * Runs the file-menu jobs of MainMenuHandler on small projects written into a temp folder. It
 * checks the tables, datasets, files and settings each job changes. Menu-driven jobs go through
 * click, which waits until the task runner has no worker. Save and load requests are built
 * directly and passed to run, which executes them through the context and waits for Done or
 * Failed.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The task jobs of MainMenuHandler's file menu: from its items, and the two behind the licence gate as the items would run them
class FileMenuJobsTest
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

	void run(PersistentItem task) throws Exception
	{
		context.execute(task);
		// Waiting for either end state keeps a failing task from hanging the test, and the assert
		// then shows the task's description.
		Gui.waitUntil(() -> task.state == ProgressState.Done || task.state == ProgressState.Failed);
		assertEquals(ProgressState.Done, task.state, task.description);
	}

	// Clicks the item and waits until the runner has run what it queued
	void click(javax.swing.JMenuItem item) throws Exception
	{
		Gui.clickLater(item);
		// The worker check comes after idle, so it is not made before the click has been handled.
		Gui.idle();
		Gui.waitUntil(() -> TaskController.getInstance().worker == null);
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

	// The task's names are hidden (empty), so its id column and both count columns are the one column "":
	// the count of rows written last is what it keeps
	@Test
	void countingWritesTheRowsOfEachIdIntoBothTables() throws Exception
	{
		Files.writeString(folder.resolve(Project.SECONDARY), ":Int\n0\n");
		// The primary ids are 1, 0 and 5, and the trace values in the empty-named column are 1, 1
		// and 0.05.
		open(":Int\n1\n0\n5\n", ":Float\n1\n1\n0.05\n");
		click(menu().countsItem);
		DataTable ids = context.getPrimaryTable();
		// Id 1 occurs twice, id 0 once and id 5 never, and these counts overwrite the ids in the
		// same column.
		assertEquals(List.of(2, 1, 0), List.of(ids.getInt(0, 0), ids.getInt(1, 0), ids.getInt(2, 0)));
		assertEquals(1, context.getSecondaryTable().getInt(0, 0));
	}

	@Test
	void curvesWritesAHeaderLineAndTheTracesOfEachRecordNotSkipped() throws Exception
	{
		open(":Int\n0\n2\n", ":Int\n0\n0\n3\n");
		Path curves = folder.resolve("curves.txt");
		Gui.clickLater(menu().curvesItem);
		// The file chooser opened by the item is answered with the target file.
		Gui.choose(curves.toFile());
		Gui.waitUntil(() -> TaskController.getInstance().worker == null && Files.exists(curves));
		// There are three lines: the header line first, then one line for each of the two records
		// written.
		assertEquals(List.of("0 0 0 0 0 0 ", "0 0 0 0 0 ", "0 0 0 0 0 "), Files.readAllLines(curves));
	}

	@Test
	void resetClearsTheLevelModelsResetColumns() throws Exception
	{
		open("id:Int\n1\n", "shot:Int\n4\n");
		// Laid out as in theSimulationTakesTenLayers: the layer count 2, then three boundaries,
		// then seven values for each layer.
		context.getSettings().setProperty("levels", "2 0 500 1000 1 1 0 0 2 0 0 1 3 0 0 4 0 0");
		AppContext.getLevelAdjuster().getModel().load("levels");
		DataTable stations = context.getPrimaryTable();
		// The reset column for 2 is given 3.5 first, so that the reset can be seen setting it back
		// to 0.
		stations.set(0, stations.addColumn(Format.firstResetColumn(2), ColumnType.Double), 3.5);
		click(menu().resetItem);
		assertEquals(0.0, stations.getDouble(0, stations.columnIndex(Format.firstResetColumn(2))));
		// The reset also gives the secondary table the other reset column, for 1.
		assertTrue(context.getSecondaryTable().hasColumn(Format.secondResetColumn(1)));
	}

	// The line format is hidden (empty), so each line is blank
	@Test
	void saveColumnWritesALinePerRowAndLeavesTheDatasetAsItWas() throws Exception
	{
		open("id:Int\n1\n", ":Float\n1.5\n2.5\n");
		SaveRequest request = new SaveRequest();
		request.path = folder.resolve("offsets.txt").toString();
		request.value = 100;
		run(request);
		// The file gets one line per dataset row.
		assertEquals(2, Files.readAllLines(Path.of(request.path)).size());
		// The dataset's second row still holds 2.5, so the value 100 was not written back into it.
		assertEquals(2.5f, context.getProject().getDataset().getFloat(1, 0));
	}

	@Test
	void loadColumnLoadsTheValueOfEachIdIntoTheDataset() throws Exception
	{
		open("id:Int\n1\n", ":Int\n5\n");
		Path file = folder.resolve("report.txt");
		// A fixed-width report line: 12 blank columns, the id 5 in 8 columns, 5 blanks, then the
		// value 42 in 10 columns.
		Files.writeString(file, String.format("%12s%8d%5s%10d%n", "", 5, "", 42));
		LoadRequest request = new LoadRequest();
		request.path = file.toString();
		request.columnName = "";
		run(request);
		// The row whose value is 5 now holds 42.
		assertEquals(42, context.getProject().getDataset().getInt(0, 0));
	}

	@Test
	void zoomOutShowsTheHistogramOfAColumnAndApplyKeepsTheChosenBin() throws Exception
	{
		open("id:Int\n1\n", "name:Text\tv:Float\na\t0\nb\t0\nc\t5\nd\t10\n");
		Gui.clickLater(menu().zoomOutItem);
		ChartPanel panel = Gui.find(ChartPanel.class);
		LogChartPanel plot = panel.histogram.plot;
		Gui.waitUntil(() -> panel.isShowing() && plot.painted);
		// The values 0, 0, 5 and 10 fall into 20 bins of width 0.5 across 0..10. Both zeros go to
		// bin 0, 5 goes to bin 10 (5 / 0.5), and 10 goes to the last bin, 19.
		assertEquals(List.of(2, 1, 1), List.of(plot.data.counts[0], plot.data.counts[10], plot.data.counts[19]));
		// Hovering at bin 10's x counts 0, 0 and 5 as at or below that bin (3) and 10 as above it
		// (1).
		SwingUtilities.invokeAndWait(() -> plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_MOVED, 0, 0, plot.xvals[10], 5, 0, false)));
		assertEquals("3", panel.histogram.lessEqualLabel.getText());
		assertEquals("1", panel.histogram.greaterLabel.getText());
		Gui.clickLater(panel.histogram.applyButton);
		// Apply stores the hovered bin and the column name in the settings.
		Gui.waitUntil(() -> "10".equals(context.getSettings().getString("histogramBin", null)));
		assertEquals("v", context.getSettings().getString("histogramColumn", null));
	}
}
