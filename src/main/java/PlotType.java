// What a PlotDialog colours its stations by: nothing, their record number (FFID), or their point number
public enum PlotType
{
	/**
	 * Coords gives every marker the same colour; FFID and FFIDPointNumber use the ffid and point
	 * columns respectively.
	 */
	Coords, FFID, FFIDPointNumber
}
