/*
 * Ties a folder to the primary and secondary tables, the trace dataset, and a settings object
 * loaded from and stored to the settings file. The constructor creates the folder and reads
 * whichever files exist, and save writes all of them back. A layer model over the two tables is
 * built on first use. Undo and redo keep whole copies of all three tables on two stacks. remember
 * pushes the state from before a change and clears redo, and step exchanges the current state with
 * the top of one stack.
 */
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

/*
An open project: a folder that holds the primary table, the secondary table
and the trace dataset as tab-separated text files, and the project settings
*/

public class Project
{
	public static final String PRIMARY = "primary.tsv";
	public static final String SECONDARY = "secondary.tsv";
	public static final String TRACES = "traces.tsv";
	public static final String SETTINGS = "settings.properties";

	protected String folder;
	protected DataTableImpl primaryTable = new DataTableImpl();
	protected DataTableImpl secondaryTable = new DataTableImpl();
	protected FileDataset dataset;
	protected MessageEvent settings = new MessageEvent();

	// The project in folder, its files read where read is set; the files it lacks start empty
	public Project(String folder, boolean read) throws Exception
	{
		this.folder = folder;
		// mkdirs has no effect when the folder already exists, so opening a project and creating
		// one share this path.
		new File(folder).mkdirs();
		String traces = FileUtils.combine(folder, TRACES);
		// When the files are not read, the dataset starts from a new empty table instead of the
		// file.
		dataset = read ? new FileDataset(traces, TRACES) : new FileDataset(traces, TRACES, new DataTableImpl(), 0);
		// A new project skips all reading, so its tables and settings start empty even if matching
		// files are already in the folder.
		if (!read)
			return;
		if (FileUtils.exists(FileUtils.combine(folder, PRIMARY)))
			primaryTable.read(FileUtils.combine(folder, PRIMARY));
		if (FileUtils.exists(FileUtils.combine(folder, SECONDARY)))
			secondaryTable.read(FileUtils.combine(folder, SECONDARY));
		if (FileUtils.exists(FileUtils.combine(folder, SETTINGS)))
			try (FileReader reader = new FileReader(FileUtils.combine(folder, SETTINGS)))
			{
				settings.load(reader);
			}
	}

	public void save() throws Exception
	{
		primaryTable.write(FileUtils.combine(folder, PRIMARY));
		secondaryTable.write(FileUtils.combine(folder, SECONDARY));
		dataset.close(null);
		try (FileWriter writer = new FileWriter(FileUtils.combine(folder, SETTINGS)))
		{
			settings.store(writer, null);
		}
	}

	public String getFolder()
	{
		return folder;
	}

	protected AppFlags model;

	// The layer model over the primary and secondary tables, made on first use
	public AppFlags getModel()
	{
		// Built on the first call and reused after that, over these same two table objects.
		if (model == null)
			model = new AppFlags(primaryTable, secondaryTable);
		return model;
	}

	public FileDataset getDataset()
	{
		return dataset;
	}

	// The dataset that the project has open now
	public FileDataset getCurrent()
	{
		return dataset;
	}

	// The traces whose cells the mesh bins: the project's dataset
	public FileDataset getCells()
	{
		return dataset;
	}

	// --- undo and redo: the tables' states before the last changes, and the states undone ---

	protected ArrayList<DataTableImpl[]> changes = new ArrayList<>(), undone = new ArrayList<>();

	// Keeps the tables' state before a change
	public void remember()
	{
		// A new change means the undone states can no longer be redone, so they are dropped.
		changes.add(snapshot());
		undone.clear();
	}

	public void undo()
	{
		step(changes, undone);
	}

	public void redo()
	{
		step(undone, changes);
	}

	// Puts the tables back in the last state kept in from, keeping their state now in to
	protected void step(ArrayList<DataTableImpl[]> from, ArrayList<DataTableImpl[]> to)
	{
		// With nothing to undo or redo, the tables are left as they are.
		if (from.isEmpty())
			return;
		// The present state is saved before it is overwritten, so the step can be reversed.
		// Example: after two remember calls, undo restores the second snapshot and pushes the
		// present state onto undone, where redo can take it back.
		to.add(snapshot());
		DataTableImpl[] state = from.remove(from.size() - 1), tables = tables();
		for (int i = 0; i < tables.length; i++)
			tables[i].copy(state[i]);
	}

	protected DataTableImpl[] tables()
	{
		// The dataset is handled as a table, so it is kept along with the two station tables.
		// snapshot and step both depend on this order.
		return new DataTableImpl[] { primaryTable, secondaryTable, dataset };
	}

	protected DataTableImpl[] snapshot()
	{
		DataTableImpl[] tables = tables(), copies = new DataTableImpl[tables.length];
		for (int i = 0; i < tables.length; i++)
		{
			// Each kept state gets a new table in every slot.
			copies[i] = new DataTableImpl();
			copies[i].copy(tables[i]);
		}
		return copies;
	}
}
