/*
The base of an item kept in a file of the project: its id, the path of its file
and the table read from that file
*/

public class ProjectFileItem
{
	/**
	 * Static, so these values are shared by every item.
	 */
	public static int mode, guardFlag;

	public String id, directory, filePath;
	public boolean initialized;
	/**
	 * Each item starts with its own empty table.
	 */
	public TableFile store = new TableFile();

	// A table kept in a tab-separated file
	public static class TableFile extends DataTableImpl
	{
		// Reads the file, where there is one
		public void open(String path) throws Exception
		{
			// A missing file leaves the table as it was and raises no error.
			if (FileUtils.exists(path))
				read(path);
		}
	}
}
