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

	// The value column of the first region, of the first side (false) or the second (true)
	public static String of(boolean second) { return second ? secondValueColumn(0) : firstValueColumn(0); }
}
