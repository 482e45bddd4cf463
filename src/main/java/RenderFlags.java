/*
The kinds of output file that a name is asked for
*/

public enum RenderFlags
{
	Statics, AVO, Velocity, Geometry, Residual
}
