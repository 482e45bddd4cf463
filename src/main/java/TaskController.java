/*
 * Drains the task list on one daemon thread. start launches the thread unless one is running, and
 * run takes tasks through next until the list is empty. Each task reports back through the
 * ProgressListener calls. All Swing updates are posted to the event thread, and the singleton is
 * both the listener and the progress bar.
 */
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/*
Runs the queued tasks one after the other on a worker thread
and shows their progress in the main window's status bar
*/

public class TaskController extends JProgressBar implements ProgressListener, Runnable
{
	public static boolean active;
	private static TaskController instance;
	protected Thread worker;
	protected PersistentItem current;

	public static synchronized TaskController getInstance()
	{
		// Synchronized, so only one instance is ever created.
		if (instance == null)
			instance = new TaskController();
		return instance;
	}

	protected TaskController()
	{
		setStringPainted(true);
		setString("");
	}

	public synchronized void start()
	{
		// A running worker picks up tasks queued later, so no second thread is started.
		if (worker != null)
			return;
		worker = new Thread(this);
		worker.setDaemon(true);
		worker.start();
	}

	protected synchronized PersistentItem next()
	{
		// worker is cleared under the same lock as start, so a start after the list has emptied
		// launches a new thread instead of being ignored.
		current = AppContext.getInstance().getTaskList().next();
		if (current == null)
			worker = null;
		return current;
	}

	public void run()
	{
		for (PersistentItem task = next(); task != null; task = next())
		{
			boolean done = false;
			task.state = ProgressState.Running;
			setProgress(0);
			try
			{
				Project project = AppContext.getInstance().getProject();
				// The project's state is remembered before each task.
				if (project != null)
					project.remember();
				done = task.accepts(this);
			}
			catch (Exception e)
			{
				ErrorLog.log(e);
				task.description = String.valueOf(e.getMessage());
			}
			// A task that returns false or throws is marked Failed, and its description is shown
			// in the status and printed to standard error; an exception's message replaces the
			// description.
			task.state = done ? ProgressState.Done : ProgressState.Failed;
			setProgress(done ? 100 : 0);
			if (!done)
			{
				System.err.println(task.description);
				setStatus(task.description);
			}
		}
	}

	public void setProgress(double progress)
	{
		if (current != null)
			current.progress = progress;
		// The bar truncates to whole percent, while the task keeps the exact value.
		SwingUtilities.invokeLater(() -> setValue((int) progress));
	}

	public void setStatus(String status)
	{
		SwingUtilities.invokeLater(() -> setString(status));
	}

	public void append(String text)
	{
		setStatus(text);
	}
}
