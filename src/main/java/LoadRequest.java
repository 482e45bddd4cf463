// Loads a column of values by id from the fixed-width text file at path into the project's dataset
public class LoadRequest extends PersistentItem
{
	public String path;
	// The column the file's values are for, shown while it loads
	public String columnName;

	@Override
	public boolean accepts(ProgressListener listener)
	{
		try
		{
			listener.setStatus(columnName);
			TableFileLoader.loadFile(path, AppContext.getInstance().getProject().getDataset());
			// Reports success only once the whole file has been loaded into the dataset.
			return true;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			// On failure, the exception's message, possibly null, becomes the item's description,
			// enabled is set true, and false is returned.
			description = e.getMessage();
			enabled = true;
		}
		return false;
	}
}
