/*
The velocity analysis' semblance over the gather that the model holds (its
traces, each with its offset as date): for each of columnCount velocities up to
maxVelocity, the semblance of the traces along t(x) = sqrt(t0² + (1000·x/v)²)
in a window of samples around t0
*/

public class Solver
{
	/**
	 * Scores trial stacking velocities over a gather. compute fills one row of semblance per call
	 * and records its t0. storeResult picks the best velocity for each sample of the first trace,
	 * and the axis getters label the rows and columns. init must run first so the profile has a
	 * slot for each gather; it also empties the recorded times. model is read on every semblance
	 * call, so it must hold the current gather.
	 */
	protected ProfileCalculator model;
	/**
	 * Defaults: 80 trial velocities, and 8 samples each side of t0, so 17 samples a window.
	 */
	protected int columnCount = 80, window = 8;
	public double maxVelocity = 20000.0;
	protected java.util.ArrayList<Double> times = new java.util.ArrayList<>();

	public Solver(ProfileCalculator model)
	{
		this.model = model;
	}

	// Readies a run over count gathers: the profile keeps a velocity function for each
	public void init(int count, Dataset.Profile profile)
	{
		profile.velocities = new float[count][];
		times.clear();
	}

	public void configure(int columnCount, int window)
	{
		this.columnCount = columnCount;
		this.window = window;
	}

	public int getColumnCount()
	{
		return columnCount;
	}

	public double velocity(int column)
	{
		// Columns are evenly spaced and never zero: with 80 columns and 20000, column 0 is 250 and
		// column 79 is 20000.
		return maxVelocity * (column + 1) / columnCount;
	}

	// The semblance at t0 for each velocity into row; t0 is the row's place on the row axis
	public void compute(double t0, float[] row) throws Exception
	{
		times.add(t0);
		// A row shorter than columnCount gets only its length filled; entries past columnCount
		// stay untouched.
		for (int column = 0; column < columnCount && column < row.length; column++)
			row[column] = (float) semblance(t0, velocity(column));
	}

	protected double semblance(double t0, double velocity) throws Exception
	{
		int count = model.getCount();
		if (count == 0)
			return 0;
		// The sample spacing is taken from the first trace and used for every trace.
		double step = model.getItem(0).step, stack = 0, energy = 0;
		for (int k = -window; k <= window; k++)
		{
			double t = t0 + k * step, sum = 0;
			for (int i = 0; i < count; i++)
			{
				ReferenceProfile trace = model.getItem(i);
				double moveout = 1000.0 * trace.getDate() / velocity;
				float value = trace.valueAt((float) Math.sqrt(t * t + moveout * moveout));
				sum += value;
				energy += value * value;
			}
			stack += sum * sum;
		}
		// The ratio lies between 0 and 1, since a squared sum of count values never exceeds count
		// times their summed squares; it reaches 1 when all traces agree at every sample, and an
		// all-zero window gives 0.
		return energy > 0 ? stack / (count * energy) : 0;
	}

	// The gather's velocity function: at each sample time of its first trace, the velocity of the highest semblance
	public void storeResult(int gather, Dataset.Profile profile) throws Exception
	{
		if (model.getCount() == 0)
			return;
		ReferenceProfile first = model.getItem(0);
		int samples = first.data.length;
		float[] velocities = new float[samples];
		for (int sample = 0; sample < samples; sample++)
		{
			// best starts below any semblance, so every sample always gets a velocity; ties keep
			// the lower velocity because only a strictly greater value replaces it.
			double best = -1, t0 = first.start + sample * first.step;
			for (int column = 0; column < columnCount; column++)
			{
				double s = semblance(t0, velocity(column));
				if (s > best)
				{
					best = s;
					velocities[sample] = (float) velocity(column);
				}
			}
		}
		// gather must be below the count given to init.
		profile.velocities[gather] = velocities;
	}

	// The time of each computed row
	public double[] getRowAxis()
	{
		return times.stream().mapToDouble(Double::doubleValue).toArray();
	}

	// The velocity of each column
	public double[] getColumnAxis()
	{
		double[] axis = new double[columnCount];
		for (int column = 0; column < columnCount; column++)
			axis[column] = velocity(column);
		return axis;
	}
}
