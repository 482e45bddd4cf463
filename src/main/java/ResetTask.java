// Puts the project's tables and dataset back as they were last saved, dropping the changes since
public class ResetTask extends PersistentItem
{
	public void execute()
	{
		AppContext3.getInstance().execute(this);
	}

	@Override
	public boolean accepts(ProgressListener listener)
	{
		AppContext3 context = AppContext3.getInstance();
		try
		{
			context.beginUpdate();
			read(context.getPrimaryTable(), Project.PRIMARY);
			read(context.getSecondaryTable(), Project.SECONDARY);
			read(context.getProject().getDataset(), Project.TRACES);
			return true;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			description = e.getMessage();
			enabled = true;
			return false;
		}
		finally
		{
			context.endUpdate();
		}
	}

	// Reads the table from its file in the project folder; a table that was never saved is emptied
	protected void read(DataTable table, String file) throws Exception
	{
		String path = FileUtils.combine(AppContext3.getInstance().getDataFolder(), file);
		if (FileUtils.exists(path))
			((DataTableImpl) table).read(path);
		else
			table.clear(true);
	}
}
