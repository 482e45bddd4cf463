/*
 * Sets the four run settings through ProjectMenu's options dialog. It then holds the task runner
 * with a blocking task, so the grid that the start item queues can be taken from the task list.
 * After releasing the runner it checks the grid's distance range, bin count, smoother output, size
 * against the map canvas, and the file written.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// ProjectMenu's start item: the grid of the project's traces (GridBuilder) with the run settings of its options item
class GridsStartTest
{
	@TempDir
	Path folder;

	AppContext context = AppContext.getInstance();

	@Test
	void theStartItemBuildsTheGridWithTheRunSettings() throws Exception
	{
		Files.writeString(folder.resolve(Project.PRIMARY), "id:Int\n1\n");
		Files.writeString(folder.resolve(Project.TRACES), ":Double\n1000\n3000\n");
		context.load(folder.toString(), true);
		ProjectMenu menu = (ProjectMenu) Gui.menu(ProjectMenu.class);
		Gui.clickLater(menu.optionsItem);
		ParamDialog dialog = Gui.find(ParamDialog.class);
		dialog.rows[0].input.setText("2000");
		dialog.rows[1].input.setText("100");
		dialog.rows[2].input.setText("500");
		dialog.rows[3].input.setText("1500");
		Gui.clickLater(dialog.okButton);
		// Waiting on the saved "limit" value makes sure the dialog's settings are applied before
		// the grid is queued.
		Gui.waitUntil(() -> "1500.0".equals(context.getSettings().getString("limit", null)));

		// a task ahead of it holds the runner, so that the queued grid can be taken from the list
		CountDownLatch hold = new CountDownLatch(1);
		context.execute(new PersistentItem()
		{
			public boolean accepts(ProgressListener listener)
			{
				try
				{
					// The task blocks until countDown, and an interrupt just ends the wait.
					hold.await();
				}
				catch (InterruptedException e)
				{
				}
				return true;
			}
		});
		Gui.clickLater(menu.startItem);
		Gui.waitUntil(() -> !context.getTaskList().isEmpty());
		// The runner is still held, so the queued grid is the first entry in the list.
		GridBuilder grid = (GridBuilder) context.getTaskList().get(0);
		hold.countDown();
		Gui.waitUntil(() -> grid.state == ProgressState.Done || grid.state == ProgressState.Failed);
		assertEquals(ProgressState.Done, grid.state, grid.description);
		assertEquals(500.0, grid.minDistance);
		assertEquals(1500.0, grid.maxDistance);
		assertEquals(20, grid.binCount);
		// The smoother's output has one value per bin.
		assertEquals(20, grid.smoother.getOutput().length);
		Canvas map = MainWindow.getInstance().getCanvas();
		assertEquals(map.rows, grid.rowCount);
		assertEquals(map.cols, grid.colCount);
		// the file names are hidden (""): the grids and the configuration all go to the one file named after the suffix
		assertTrue(Files.exists(folder.resolve("grid")));
		context.close();
	}
}
