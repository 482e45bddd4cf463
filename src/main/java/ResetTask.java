// Clears the level model's reset columns in the project's station tables
public class ResetTask extends PersistentItem
{
	public void execute()
	{
		AppContext3.getInstance().execute(this);
	}

	@Override
	public boolean accepts(ProgressListener listener)
	{
		try
		{
			AppContext3.getLevelAdjuster().clearResetColumns();
			return true;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			description = String.valueOf(e.getMessage());
			enabled = true;
			return false;
		}
	}
}
