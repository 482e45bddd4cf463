/*
The session item's task: the velocity analysis (HvaTask) over the project's
gathers, the time of each gather's semblance stepping by the run settings'
stepSize from their offset, its velocities up to their limit; then the trend
grid (RasterGridTask)
*/

public class SessionTask extends PersistentItem
{
	public HvaTask analysis = new HvaTask();
	public RasterGridTask grid = new RasterGridTask();

	// Queues the task on the context's task list and runs the list
	public void execute()
	{
		AppContext.getInstance().execute(this);
	}

	@Override
	public boolean accepts(ProgressListener listener)
	{
		try
		{
			MessageEvent settings = AppContext.getInstance().getSettings();
			// A fresh Dataset is made on each run, and its count sets how many time steps are
			// built.
			analysis.dataset = new Dataset();
			analysis.transform = AppContext.getSession();
			analysis.allocated = true;
			// Defaults are used when the settings lack a key: limit 20000, offset 0 and stepSize
			// 100.
			analysis.solver.maxVelocity = settings.get("limit", 20000.0);
			analysis.timeSteps = new double[analysis.dataset.getCount()];
			for (int j = 0; j < analysis.timeSteps.length; j++)
				analysis.timeSteps[j] = settings.get("offset", 0.0) + j * settings.get("stepSize", 100.0);
			// The grid runs only after the analysis succeeds, and a failed stage's description
			// becomes this task's description.
			if (!analysis.accepts(listener))
			{
				description = analysis.description;
				return false;
			}
			boolean done = grid.accepts(listener);
			// The grid's description is copied whether or not the grid succeeded.
			description = grid.description;
			return done;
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
