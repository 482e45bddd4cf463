/*
 * Keeps a job's record as a job.properties file in the job's folder and reads it back. save writes
 * every field as text, with dates as milliseconds and the error as its message only. load rebuilds
 * a record from that file and takes the key from the folder name, not from the file. Before
 * writing, save loads the record the folder already held, so the store gets both the old and the
 * new record.
 */
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Date;
import java.util.Properties;

/*
The record of a background job: its name, state, progress and times,
kept as a file in the job's folder of the FileStore
*/

public class JobRecord
{
	public static boolean enabled, readOnly;

	protected static final String FILE_NAME = "job.properties";

	/**
	 * A new record starts with empty texts, the Working state, a creation date of now, and the
	 * other dates at time 0.
	 */
	protected String name = "", type = "", key = "", statusText = "";
	protected Filter state = Filter.Working;
	protected Throwable error;
	protected double progress;
	protected Date createdDate = new Date(), startedDate = new Date(0), finishedDate = new Date(0), deadlineDate = new Date(0);

	public String getName() { return name; }
	public String getType() { return type; }
	public String getKey() { return key; }
	public Filter getState() { return state; }
	public Filter getStatus() { return state; }
	public String getStatusText() { return statusText; }
	public Throwable getError() { return error; }
	public double getProgress() { return progress; }
	public Date getCreatedDate() { return createdDate; }
	public Date getStartedDate() { return startedDate; }
	public Date getFinishedDate() { return finishedDate; }
	public Date getDeadlineDate() { return deadlineDate; }

	@Override
	public String toString()
	{
		return state.toString();
	}

	// Writes the record into the job's folder and tells the store's listeners
	public static void save(String folder, JobRecord context) throws Exception
	{
		File file = new File(folder, FILE_NAME);
		// The old record is read before the write replaces it; it is null when the folder has no
		// record yet.
		JobRecord before = file.exists() ? load(file.getParentFile()) : null;
		Properties values = new Properties();
		values.setProperty("name", context.name);
		values.setProperty("type", context.type);
		values.setProperty("state", context.state.name());
		values.setProperty("status", context.statusText);
		// Only the message is kept. An error whose message is null is written as the text null and
		// reloads as an Exception with that message.
		values.setProperty("error", context.error == null ? "" : String.valueOf(context.error.getMessage()));
		values.setProperty("progress", Double.toString(context.progress));
		values.setProperty("created", Long.toString(context.createdDate.getTime()));
		values.setProperty("started", Long.toString(context.startedDate.getTime()));
		values.setProperty("finished", Long.toString(context.finishedDate.getTime()));
		values.setProperty("deadline", Long.toString(context.deadlineDate.getTime()));
		// store rewrites the whole file from the properties built above.
		try (Writer writer = new FileWriter(file))
		{
			values.store(writer, null);
		}
		// Passes the folder's last name part, which is the same key that load sets from the
		// folder.
		FileStore.getInstance().changed(file.getParentFile().getName(), before, context);
	}

	// The record in that folder, or null where it holds none
	static JobRecord load(File folder) throws Exception
	{
		File file = new File(folder, FILE_NAME);
		if (!file.exists())
			return null;
		Properties values = new Properties();
		try (Reader reader = new FileReader(file))
		{
			values.load(reader);
		}
		JobRecord context = new JobRecord();
		// The key comes only from the folder name, so a record read from another folder gets that
		// folder's key.
		context.key = folder.getName();
		context.name = values.getProperty("name", "");
		context.type = values.getProperty("type", "");
		// The state is looked up by the constant name that save wrote with name(). Missing entries
		// fall back to empty text, Working, 0 and time 0.
		context.state = Filter.valueOf(values.getProperty("state", Filter.Working.name()));
		context.statusText = values.getProperty("status", "");
		String error = values.getProperty("error", "");
		// An empty text means no error. Otherwise the error comes back as a plain Exception
		// carrying only the saved message.
		context.error = error.isEmpty() ? null : new Exception(error);
		// A progress or date that is present but is not a number makes parseDouble or parseLong
		// throw.
		context.progress = Double.parseDouble(values.getProperty("progress", "0"));
		context.createdDate = new Date(Long.parseLong(values.getProperty("created", "0")));
		context.startedDate = new Date(Long.parseLong(values.getProperty("started", "0")));
		context.finishedDate = new Date(Long.parseLong(values.getProperty("finished", "0")));
		context.deadlineDate = new Date(Long.parseLong(values.getProperty("deadline", "0")));
		return context;
	}
}
