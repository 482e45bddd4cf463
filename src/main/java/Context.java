// The run a line writer writes in: the listener that shows its progress
public class Context
{
	/**
	 * Set once by the constructor; nothing in this class changes it.
	 */
	protected ProgressListener listener;

	public Context(ProgressListener listener)
	{
		this.listener = listener;
	}
}
