// The two columns a layer has in the station tables: its base elevation and its velocity
public enum ColumnKind
{
	/**
	 * Velocity is declared first, so its ordinal is 0 and Elevation's is 1.
	 */
	Velocity, Elevation
}
