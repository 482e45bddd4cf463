/*
One side of the calibration model: the stations of a station table (by row),
their positions, and for each station and segment its offset, delay, rate and
time term, with the weighted residual sums of a pass. solve turns the sums into
steps that apply adds: half of a pick's error goes to each side
*/
public class Side
{
	public DataTable table;
	public double[] xs, ys;
	public float[][] offsets, delays, rates, terms;
	public float[][] sumWeightedError, sumWeightedDistanceError, sumWeightedDistanceSquared, sumWeightedDistance, sumWeights, sumAbsError, sampleCounts;
	public boolean active, calibrated, updated, ready;
	protected float[][] delaySteps, slownessSteps;
	protected Snapshot snapshot;
	protected MessageEvent parameters;

	public Side(DataTable table, int segmentCount)
	{
		this.table = table;
		// A missing x or y column (index below 0) gives positions of 0.
		int count = table.getRowCount(), x = table.getColumnIndex("x"), y = table.getColumnIndex("y");
		xs = new double[count];
		ys = new double[count];
		for (int row = 0; row < count; row++)
		{
			xs[row] = x < 0 ? 0 : table.getDouble(row, x);
			ys[row] = y < 0 ? 0 : table.getDouble(row, y);
		}
		// Each station has segmentCount + 1 slots, so segment indexes run from 0 to segmentCount.
		offsets = new float[count][segmentCount + 1];
		delays = new float[count][segmentCount + 1];
		terms = new float[count][segmentCount + 1];
		rates = new float[count][segmentCount + 1];
		delaySteps = new float[count][segmentCount + 1];
		slownessSteps = new float[count][segmentCount + 1];
		// The sums take their shape from delays, so they can only be cleared once delays is sized.
		clearSums();
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public void setSnapshot(Snapshot snapshot)
	{
		this.snapshot = snapshot;
	}

	// The parameters give the rate that stations start from
	public void setParameters(MessageEvent parameters)
	{
		this.parameters = parameters;
		// Only rates still at 0 are filled, so rates that are already set survive later calls. The
		// default is 2000 when the parameter is absent.
		float rate = Float.parseFloat(parameters.getString("rate", "2000"));
		for (float[] station : rates)
			for (int segment = 0; segment < station.length; segment++)
				if (station[segment] == 0)
					station[segment] = rate;
	}

	public float rate(int segment, int station)
	{
		return rates[station][segment];
	}

	public float estimate(int segment, int station, double distance, boolean first, boolean second)
	{
		// Returns the stored time term. The distance and the two flags do not change the result.
		return terms[station][segment];
	}

	// The pass's sums are complete
	public void update()
	{
		updated = true;
	}

	// Starts the sums of a pass
	protected void clearSums()
	{
		// With no stations, segments falls back to 1 and every sum has zero rows.
		int count = delays.length, segments = delays.length == 0 ? 1 : delays[0].length;
		sumWeightedError = new float[count][segments];
		sumWeightedDistanceError = new float[count][segments];
		sumWeightedDistanceSquared = new float[count][segments];
		sumWeightedDistance = new float[count][segments];
		sumWeights = new float[count][segments];
		sumAbsError = new float[count][segments];
		sampleCounts = new float[count][segments];
	}

	public void prepare(AdvancedVector solver, int segment)
	{
		// Adds this segment's absolute error over all stations to the solver's cost for the pass.
		for (float[] station : sumAbsError)
			solver.cost += station[segment];
	}

	public void solve(AdvancedVector solver, int segment)
	{
		for (int station = 0; station < delays.length; station++)
		{
			// Stations with no weight in this segment keep a zero step, so apply leaves them as
			// they are.
			if (sumWeights[station][segment] <= 0)
				continue;
			double[] fit = solver.fit(sumWeights[station][segment], sumWeightedDistance[station][segment], sumWeightedDistanceSquared[station][segment],
				sumWeightedError[station][segment], sumWeightedDistanceError[station][segment]);
			// The first fit value is scaled by 500 and clamped to ±limit. With limit 10, a fit of
			// 0.05 gives 25, which is clamped to 10.
			delaySteps[station][segment] = (float) Math.max(-solver.limit, Math.min(solver.limit, 500.0 * fit[0]));
			// The slowness step is the second fit value negated.
			slownessSteps[station][segment] = (float) -fit[1];
		}
	}

	public void apply()
	{
		for (int station = 0; station < delays.length; station++)
			for (int segment = 0; segment < delays[station].length; segment++)
			{
				delays[station][segment] += delaySteps[station][segment];
				// The step is added to the slowness 1/rate. Rate 2000 with step 0.0001 gives
				// 1/(0.0005 + 0.0001), about 1667. Rates of 0 or below are left alone.
				if (slownessSteps[station][segment] != 0 && rates[station][segment] > 0)
					rates[station][segment] = 1.0f / (1.0f / rates[station][segment] + slownessSteps[station][segment]);
				// Steps are zeroed after use so that a second apply adds nothing, and clearSums
				// then starts the sums of the next pass.
				delaySteps[station][segment] = 0;
				slownessSteps[station][segment] = 0;
			}
		clearSums();
	}
}
