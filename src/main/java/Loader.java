/*
 * Runs each subclass's work on a new thread that the constructor starts. execute() gets a unique
 * FileStore folder and registers this job there as its listener, then saves the record, calls
 * run(), and saves the final state. onTaskChanged() sets cancelled and calls stop() when the
 * record is removed.
 */
import java.io.File;
import java.util.Date;

/*
A background job that starts itself: its record stands in a folder of the
FileStore from start to end, so that the status page lists it; deleting
the record there cancels the job
*/

public abstract class Loader implements JobListener
{
	protected MessageEvent settings = new MessageEvent();
	protected volatile boolean cancelled;
	protected JobRecord record = new JobRecord();
	protected String folder;

	public Loader()
	{
		new Thread(this::execute).start();
	}

	public MessageEvent GetSettings()
	{
		return settings;
	}

	public abstract String getTaskName();

	public abstract void run() throws Exception;

	public void stop()
	{
	}

	protected void execute()
	{
		try
		{
			folder = FileStore.getInstance().createUniqueName();
			FileStore.getInstance().register(folder, this);
			record.name = getTaskName();
			record.type = getClass().getName();
			// the record's deadline date is the date that its progress was reached: 0 at the start
			record.startedDate = record.deadlineDate = new Date();
			JobRecord.save(folder, record);
			run();
			// When cancelled, the progress reached is kept; on success, it becomes 100.
			record.state = cancelled ? Filter.FinishedHalted : Filter.FinishedSuccess;
			record.progress = cancelled ? record.progress : 100.0;
		}
		catch (Exception e)
		{
			// On failure, the progress is left where it stood and the exception is kept in the
			// record.
			record.state = Filter.FinishedFailure;
			record.error = e;
			ErrorLog.log(e);
		}
		try
		{
			record.finishedDate = new Date();
			// The final record is saved only while the folder still exists, so a cancelled job
			// whose folder was deleted does not recreate it.
			if (new File(folder).exists())
				JobRecord.save(folder, record);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public void onTaskChanged(String key, JobRecord before, JobRecord after)
	{
		// The key is compared with the last path component of this job's folder, and only a
		// removal (after is null) cancels the job.
		if (after == null && folder != null && new File(folder).getName().equals(key))
		{
			cancelled = true;
			stop();
		}
	}
}
