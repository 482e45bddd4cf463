/*
The kinds of output file that a name is asked for, and the kinds of map that
VelocityPanel draws (Velocity, else the time down to the altitude)
*/

public enum RenderFlags
{
	/**
	 * The output and map kinds. debug is one static switch shared by every user and is off by
	 * default.
	 */
	Statics, AVO, Velocity, Geometry, Residual;

	// Stops VelocityPanel's map after its first cell
	public static boolean debug = false;
}
