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

	AppContext3 context = AppContext3.getInstance();

	/*
	A project of stations 30 and 40 on both sides. The optimisers' names are hidden
	(blank), so the station key, x, y and the pick value are all the column "":
	each pick joins a station to the one of the same id, and its value is that id
	*/
	void project() throws Exception
	{
		context.load(folder.toString(), false);
		for (DataTable table : new DataTable[] { context.getPrimaryTable(), context.getSecondaryTable() })
		{
			int id = table.addColumn("id", ColumnType.Int), key = table.addColumn("", ColumnType.Int);
			for (int station : new int[] { 30, 40 })
			{
				int row = table.addRow();
				table.set(row, id, station);
				table.set(row, key, station);
			}
		}
		Dataset3 picks = context.getProject().getDataset();
		int key = picks.addColumn("", ColumnType.Int);
		for (int pick : new int[] { 30, 30, 40, 40, 40 })
			picks.set(picks.addRow(), key, pick);
	}

	void run(PersistentItem... tasks) throws Exception
	{
		for (PersistentItem task : tasks)
			context.getTaskList().add(task);
		context.runTasks();
		Gui.waitUntil(() -> tasks[tasks.length - 1].state == ProgressState.Done || tasks[tasks.length - 1].state == ProgressState.Failed);
	}

	@Test
	void optimisationSplitsEachPickIntoItsStationsTerms() throws Exception
	{
		project();
		OptimizationTask task = new OptimizationTask();
		task.params.set("", "");
		task.threshold = 1000.0f;
		task.interactive = false;
		task.selection = 0;
		run(task);
		assertEquals(ProgressState.Done, task.state);
		DataTable primary = context.getPrimaryTable(), secondary = context.getSecondaryTable();
		int term = primary.getColumnIndex(Dataset2.TERM);
		assertEquals(15.0, primary.getDouble(0, term), 1.0);
		assertEquals(20.0, primary.getDouble(1, term), 1.0);
		assertEquals(40.0, primary.getDouble(1, term) + secondary.getDouble(1, secondary.getColumnIndex(Dataset2.TERM)), 1.0);
		assertSame(context.getCurrentDataset(), context.getCurrentDataset());
		context.close();
	}

	DelayTask open(boolean reuse) throws Exception
	{
		AtomicReference<Object> page = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> page.set(App2.getInstance().getNavigator().open(DelayTask.class.getName(), "", "", reuse)));
		return (DelayTask) page.get();
	}

	@Test
	void delayPageAppliesItsPercentageAndKeepsItsRows() throws Exception
	{
		project();
		DelayTask page = open(false);
		// the from and the to delay have one hidden name: the page's one column
		int column = page.data.getTable().findOrAddColumn("", "");
		int[][] rows = { { 30, 10 }, { 40, 400 } };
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
		assertEquals(15.0, context.getSecondaryTable().getDouble(0, target), 1e-9);

		SwingUtilities.invokeAndWait(() -> page.saveButton.doClick());
		DelayTask loaded = open(false);
		assertNotSame(page, loaded);
		assertEquals(2, loaded.data.rowCount());
		assertEquals(40, loaded.data.rowAt(1).id);
		assertEquals(400.0, loaded.data.rowAt(1).getValues().valueAt(column), 1e-9);
		context.close();
	}
}
