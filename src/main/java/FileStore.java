/*
 * Keeps each background job in its own folder under root, named from the current time.
 * createUniqueName makes the folders, listAll finds those holding a JobRecord file, loadItem reads
 * one, and deleteAll empties and removes them. Every deletion is reported to the registered
 * JobListeners. getInstance hands out the one shared store.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
The on-disk store of background jobs: one folder a job, under the folder
that the "jobs" system property names (default: the temporary folder's "jobs")
*/

public class FileStore
{
	private static FileStore instance;

	protected File root = new File(System.getProperty("jobs", new File(System.getProperty("java.io.tmpdir"), "jobs").getPath()));
	/**
	 * A copy-on-write list lets register run while changed is iterating, without a
	 * ConcurrentModificationException.
	 */
	protected List<JobListener> listeners = new CopyOnWriteArrayList<>();

	public static synchronized FileStore getInstance()
	{
		if (instance == null)
			instance = new FileStore();
		return instance;
	}

	public void register(String folder, JobListener listener)
	{
		listeners.add(listener);
	}

	// Makes a new, empty job folder and gives its path
	public synchronized String createUniqueName()
	{
		root.mkdirs();
		File folder = new File(root, Long.toString(System.currentTimeMillis()));
		// mkdir fails where the folder exists. A clash within one millisecond then tries a fresh
		// time with a suffix, such as T-1, then T-2.
		for (int n = 1; !folder.mkdir(); n++)
			folder = new File(root, System.currentTimeMillis() + "-" + n);
		return folder.getPath();
	}

	// The keys of the jobs that hold a record, oldest first
	public ArrayList<String> listAll()
	{
		ArrayList<String> keys = new ArrayList<>();
		File[] folders = root.listFiles(folder -> new File(folder, JobRecord.FILE_NAME).exists());
		if (folders != null)
			for (File folder : folders)
				keys.add(folder.getName());
		// Natural string order. The names are millisecond counts, so names of equal length sort
		// oldest first.
		keys.sort(null);
		return keys;
	}

	public JobRecord loadItem(String key) throws Exception
	{
		return JobRecord.load(new File(root, key));
	}

	public void deleteEntry(String key)
	{
		deleteAll(new ArrayList<>(Arrays.asList(key)));
	}

	public void deleteAll(ArrayList<String> keys)
	{
		try
		{
			for (String key : keys)
			{
				File folder = new File(root, key);
				// The record is read before its files go, so listeners get the old state as before
				// and null as after.
				JobRecord before = JobRecord.load(folder);
				File[] files = folder.listFiles();
				if (files != null)
					for (File file : files)
						file.delete();
				folder.delete();
				// An exception from load or from a listener ends the whole batch, and the keys
				// after it stay.
				changed(key, before, null);
			}
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	void changed(String key, JobRecord before, JobRecord after)
	{
		for (JobListener listener : listeners)
			listener.onTaskChanged(key, before, after);
	}
}
