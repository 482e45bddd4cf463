/*
The names of the per-region (per-layer) columns of the station tables
*/

public class Format
{
	public static String firstValueColumn(int region) { return "first" + region; }

	public static String secondValueColumn(int region) { return "second" + region; }

	public static String firstAuxColumn(int region) { return "firstAux" + region; }

	public static String secondAuxColumn(int region) { return "secondAux" + region; }

	public static String extraColumn(int region) { return "extra" + region; }

	public static String firstResetColumn(int region) { return "firstReset" + region; }

	public static String secondResetColumn(int region) { return "secondReset" + region; }

	public static String boundaryColumn(int region) { return "boundary" + region; }

	// The key of a layer
	public static String of(int layer) { return "layer" + layer; }

	// The station-table column that a page of that name fills
	public static String formatKey(String name) { return name.trim(); }
}
