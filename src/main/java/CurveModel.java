/*
A layered refraction model: knots are the layer velocities from the top down,
offsets the thicknesses of the layers, degree the number of layers above the
deepest refractor
*/

public class CurveModel
{
	public int degree;
	/**
	 * Three velocities and two thicknesses until a caller replaces the arrays.
	 */
	public double[] knots = new double[3];
	public double[] offsets = new double[2];

	// The one-way delay time, in ms, of the layers above the refractor with velocity knots[refractor]
	public double valueAt(int refractor)
	{
		double time = 0;
		// Sums thickness × sqrt(1/v² − 1/vr²) over the layers below both refractor and degree.
		// Example: a layer 10 thick at 500 over a refractor at 1000 gives about 0.01732, returned
		// as 17.32.
		for (int layer = 0; layer < refractor && layer < degree; layer++)
			time += offsets[layer] * Math.sqrt(1 / (knots[layer] * knots[layer]) - 1 / (knots[refractor] * knots[refractor]));
		return 1000 * time;
	}
}
