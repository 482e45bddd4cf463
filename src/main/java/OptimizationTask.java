/*
The task that the optimisation menu item queues: it runs the optimiser that the
selection names (0 the ant colony, 1 the layout, 2 the trajectory optimiser) on a
new model of the open project's station tables, with the distance and angle
settings of the project and the threshold as the residual tolerance
*/
public class OptimizationTask extends PersistentItem
{
	/**
	 * The residual tolerance handed to whichever optimiser runs; it stays 1000 unless a caller
	 * changes it.
	 */
	public float threshold = 1000.0f;

	public OptimizationTask()
	{
		visible = true;
		selected = true;
		width = 512;
		// The task starts visible and selected, 512 wide, and not active.
		active = false;
	}

	/**
	 * Builds a new TimeTermModel sized by the row counts of the primary and secondary tables. It
	 * then sets up one optimiser on that model from the context's distance and angle settings and
	 * returns that optimiser's own answer.
	 */
	@Override
	public boolean accepts(ProgressListener listener)
	{
		try
		{
			AppContext context = AppContext.getInstance();
			TimeTermModel model = new TimeTermModel(context.getPrimaryTable().getRowCount(), context.getSecondaryTable().getRowCount());
			if (selection == 1)
			{
				LayoutOptimizer optimizer = new LayoutOptimizer();
				optimizer.world = model;
				optimizer.tolerance = threshold;
				optimizer.minDistance = context.getMinDistance();
				optimizer.distanceLimit = context.getMaxDistance();
				optimizer.useLimit = context.isAngleEnabled();
				optimizer.minAngle = context.getAngle();
				optimizer.angleSpread = context.getElevation();
				return optimizer.accepts(listener);
			}
			if (selection == 2)
			{
				TrajectoryOptimizer optimizer = new TrajectoryOptimizer();
				optimizer.engine = model;
				optimizer.cutoff = threshold;
				optimizer.minDistance = context.getMinDistance();
				optimizer.maxDistance = context.getMaxDistance();
				optimizer.hasLimit = context.isAngleEnabled();
				optimizer.angleOffset = context.getAngle();
				optimizer.angleTolerance = context.getElevation();
				return optimizer.accepts(listener);
			}
			// Any selection other than 1 or 2 falls through to here, so an unset or out-of-range
			// selection still runs the ant colony optimiser.
			AntColonyOptimizer optimizer = new AntColonyOptimizer();
			optimizer.scene = model;
			optimizer.tolerance = threshold;
			optimizer.minDistance = context.getMinDistance();
			optimizer.maxDistance = context.getMaxDistance();
			optimizer.checkSlope = context.isAngleEnabled();
			optimizer.minAngle = context.getAngle();
			optimizer.maxAngle = context.getElevation();
			return optimizer.accepts(listener);
		}
		catch (Exception e)
		{
			// On any failure the error is logged and its message becomes the description.
			// String.valueOf gives the text "null" when there is no message, and the task reports
			// false.
			ErrorLog.log(e);
			description = String.valueOf(e.getMessage());
			return false;
		}
	}
}
