// Runs one worker's generation on a thread of its own
public class WorkerThread extends Thread
{
	protected Ant ant;

	public WorkerThread(PersistentItem owner, Ant ant)
	{
		this.ant = ant;
	}

	public void run()
	{
		try
		{
			// An exception from the run is logged here and never reaches the code that started the
			// thread.
			ant.run();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
