// Receives a running task's progress
public interface ProgressListener
{
	void setProgress(double progress);

	void setStatus(String status);

	/**
	 * By default messages and titles both go to setStatus, so an implementation needs only the two
	 * abstract methods.
	 */
	default void setMessage(String message)
	{
		setStatus(message);
	}

	default void setTitle(String title)
	{
		setStatus(title);
	}
}
