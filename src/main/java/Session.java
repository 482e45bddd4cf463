/*
The picks editor's session: the project's dataset, its pick column (its first
Float column), the trace in hand and whether a pick was changed. Its listeners
hear of each change
*/

public class Session extends ListenerHub
{
	public FileDataset dataset;
	/**
	 * Stays -1 until prepare runs, and getCount treats any negative column as no pick column.
	 */
	public int column = -1;
	public int index;
	public boolean changed;

	// Takes the project's dataset as it is now
	public void prepare()
	{
		dataset = AppContext.getInstance().getProject().getDataset();
		column = dataset.getColumnOfType(ColumnType.Float);
		// Going back to the first trace and clearing changed makes a freshly prepared session
		// start clean.
		index = 0;
		changed = false;
		notifyListeners(this);
	}

	// The number of picks: none without a pick column
	public int getCount()
	{
		return column < 0 ? 0 : dataset.getRowCount();
	}

	public float getPick(int trace)
	{
		// This expects prepare to have found a pick column, with trace running from 0 to
		// getCount() - 1.
		return dataset.getFloat(trace, column);
	}

	public void setPick(int trace, float value)
	{
		dataset.set(trace, column, value);
		changed = true;
		// Every change sets changed and notifies the listeners with this session as the argument.
		notifyListeners(this);
	}

	public void setIndex(int index)
	{
		this.index = index;
		notifyListeners(this);
	}

	// The open project's pages: the records of its picks, numbered from 1 (none without a project)
	public Session getPages()
	{
		return this;
	}

	public int count()
	{
		// Reads the shared Data.recordCount each time a project is open.
		return AppContext.getInstance().getProject() == null ? 0 : Data.recordCount;
	}

	// Stops the run: drops the queued tasks and tells the running one to stop
	public void cancel()
	{
		// The queue is cleared first so that no further task starts. The running task is only
		// marked dirty, not interrupted.
		AppContext.getInstance().getTaskList().clear();
		PersistentItem task = TaskController.getInstance().current;
		if (task != null)
			task.dirty = true;
	}

	// The velocity analysis' transform of a gather: the gather as it is, this session keeping no processing of its own
	public DataDocument convert(DataDocument document)
	{
		return document;
	}
}
