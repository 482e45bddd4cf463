/*
 * Runs queued tasks and table loaders against files in a JUnit temporary folder, checking how
 * failures surface. A failing loader queued ahead of another item must be marked Failed while the
 * later item still finishes and the controller ends at 100. A CSV with a non-numeric cell must
 * fail its loader. After each file read, isOpen checks that the file was released.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TaskControllerTest
{
	@TempDir
	Path folder;

	AppContext context = AppContext.getInstance();

	@Test
	void aFailedTaskIsReportedAndTheNextOneStillRuns() throws Exception
	{
		context.load(folder.resolve("none").toString(), false);
		TraceTableLoader missing = new TraceTableLoader();
		missing.description = "no trace table";
		PersistentItem next = new PersistentItem()
		{
			public boolean accepts(ProgressListener listener)
			{
				// Returns true only if the listener the runner passes writes through to this
				// item's own progress field, so reaching Done also checks that link.
				listener.setProgress(50);
				return progress == 50;
			}
		};
		context.getTaskList().add(missing);
		context.getTaskList().add(next);
		context.runTasks();
		// The test expects items to run in the order added, so Done on the last one marks the end
		// of the run.
		Gui.waitUntil(() -> next.state == ProgressState.Done);
		assertEquals(ProgressState.Failed, missing.state);
		assertEquals(100, TaskController.getInstance().getValue());
		context.close();
	}

	@Test
	void aBadNumberInATraceTableIsReportedByTheLoader() throws Exception
	{
		String project = folder.resolve("p").toString();
		context.load(project, false);
		context.getProject().save();
		// The second data row holds x where a number belongs, and the loader's description is
		// expected to quote it.
		Files.writeString(Path.of(project + "t.csv"), "shot_i,pick_f\n1,2\n3,x\n");
		TraceTableLoader loader = new TraceTableLoader();
		loader.xmlState.put("", "t.csv");
		context.execute(loader);
		Gui.waitUntil(() -> loader.state == ProgressState.Failed);
		assertTrue(loader.description.contains("x"), loader.description);
		assertTrue(loader.enabled);
		assertFalse(isOpen(Path.of(project + "t.csv")), "the loader lets go of its file");
		context.close();
	}

	@Test
	void paddedIdsInAFixedWidthTableAreRead() throws Exception
	{
		DataTable table = new DataTableImpl();
		table.set(table.addRow(), table.addColumn("", ColumnType.Int), 5);
		Path file = folder.resolve("values.txt");
		// The line holds 12 blanks, 5 right-aligned in 8 columns, 5 blanks, then 42 right-aligned
		// in 10 columns; the cell that held 5 must read 42 afterwards.
		Files.writeString(file, String.format("%12s%8d%5s%10d%n", "", 5, "", 42));
		TableFileLoader.loadFile(file.toString(), table);
		assertEquals(42, table.getInt(0, 0));
		assertFalse(isOpen(file), "the loader lets go of its file");
	}

	// Whether this process still holds the file open
	static boolean isOpen(Path file) throws Exception
	{
		// Links under /proc/self/fd hold real paths, hence toRealPath, which also throws if the
		// file is gone; the check works only where /proc exists.
		Path real = file.toRealPath();
		try (java.util.stream.Stream<Path> handles = Files.list(Path.of("/proc/self/fd")))
		{
			return handles.anyMatch(handle -> real.equals(link(handle)));
		}
	}

	/**
	 * Returns null for a descriptor whose link can't be read, for example one closed after
	 * listing; real.equals(null) is then false.
	 */
	static Path link(Path handle)
	{
		try
		{
			return Files.readSymbolicLink(handle);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
