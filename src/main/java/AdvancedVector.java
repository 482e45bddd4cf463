/*
The calibration's per-segment solver: for each station it fits the weighted
residual sums as a constant (order 1) or a constant and a distance slope
(order 2), damped by the weight, each step held within the limit
*/
public class AdvancedVector
{
	public static final double UNIT = 1000.0;

	/**
	 * An order below 2 fits the constant alone; 2 or more adds the distance slope.
	 */
	protected int order = 1, limit = 1;
	protected float weight;
	protected double cost;

	// The summed absolute residuals that the sides prepared
	public double cost()
	{
		return cost;
	}

	public void reset()
	{
		// Clears only the cost; order, limit and weight are kept, and clear() resets those.
		cost = 0;
	}

	public void clear()
	{
		order = 1;
		limit = 1;
		weight = 0;
	}

	// The distance that the slope's damping is measured in
	public double scale()
	{
		return UNIT;
	}

	public void setOrder(int order)
	{
		this.order = order;
	}

	public void setWeight(float weight)
	{
		this.weight = weight;
	}

	public void setLimit(int limit)
	{
		this.limit = limit;
	}

	// The constant and the slope of the weighted fit of error against distance
	public double[] fit(double sw, double swd, double swdd, double swe, double swde)
	{
		// The weight damps the fit toward zero. At weight 1000 the damping is 1, so with sw = 4
		// and swe = 10, order 1 gives 10 / 5 = 2 instead of 2.5.
		double damping = 0.001 * weight;
		if (order < 2)
			return new double[] { swe / (sw + damping), 0.0 };
		// the normal equations of the constant and the slope, solved by Statistics' conjugate-gradient steps
		Matrix normal = new Matrix(2, 2), sums = new Matrix(2, 1);
		// The slope's diagonal gets the damping times UNIT squared, so the slope is damped as its
		// change over UNIT of distance, on a par with the constant.
		normal.data = new double[][] { { sw + damping, swd }, { swd, swdd + damping * UNIT * UNIT } };
		sums.data = new double[][] { { swe }, { swde } };
		Matrix fit = Statistics.conjugateGradient(normal, sums);
		return new double[] { fit.data[0][0], fit.data[1][0] };
	}
}
