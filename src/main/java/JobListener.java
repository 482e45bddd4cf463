// Told when a job's record in the FileStore changes
public interface JobListener
{
	/**
	 * before is null when JobRecord.save finds no earlier record in the folder.
	 */
	void onTaskChanged(String folder, JobRecord before, JobRecord after);
}
