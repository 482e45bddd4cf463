// Clears the level model's reset columns in the project's station tables
public class ResetTask extends PersistentItem
{
	public void execute()
	{
		// Hands this task to the context to run.
		AppContext.getInstance().execute(this);
	}

	@Override
	public boolean accepts(ProgressListener listener)
	{
		try
		{
			AppContext.getLevelAdjuster().clearResetColumns();
			return true;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			// String.valueOf turns a null message into the text "null" instead of failing. enabled
			// is set again so the task can be tried once more.
			description = String.valueOf(e.getMessage());
			enabled = true;
			return false;
		}
	}
}
