/*
The pick model that the calibration and the track aligner share: the project's
dataset (a row a pick) with its columns "distance", "secondaryDistance", "time",
"segment" (1 to segmentCount), "flag" (0 where the pick counts), "primaryRow" and
"secondaryRow" (the rows of its stations in the two station tables), and the two
sides made from the station tables. It is made again when the project's dataset
changes
*/
public class Data
{
	public static Dataset3 data;
	public static int distanceColumn, secondaryDistanceColumn, timeColumn, segmentColumn, flagColumn, primaryGroupColumn, secondaryGroupColumn, segmentCount;
	public static double[] segmentSizes;
	public static AdvancedVector solver = new AdvancedVector();
	public static Side primary, secondary;

	public static void load(AppContext3 context)
	{
		if (data == context.getProject().getDataset())
			return;
		data = context.getProject().getDataset();
		distanceColumn = data.getColumnIndex("distance");
		secondaryDistanceColumn = data.getColumnIndex("secondaryDistance");
		timeColumn = data.getColumnIndex("time");
		segmentColumn = data.getColumnIndex("segment");
		flagColumn = data.getColumnIndex("flag");
		primaryGroupColumn = data.getColumnIndex("primaryRow");
		secondaryGroupColumn = data.getColumnIndex("secondaryRow");
		segmentCount = 0;
		for (int row = 0; segmentColumn >= 0 && row < data.size(); row++)
			segmentCount = Math.max(segmentCount, data.getInt(row, segmentColumn));
		// a segment's size: the longest distance of its picks
		segmentSizes = new double[segmentCount + 1];
		for (int row = 0; segmentColumn >= 0 && distanceColumn >= 0 && row < data.size(); row++)
		{
			int segment = data.getInt(row, segmentColumn);
			if (segment >= 0)
				segmentSizes[segment] = Math.max(segmentSizes[segment], data.getFloat(row, distanceColumn));
		}
		primary = new Side(context.getPrimaryTable(), segmentCount);
		secondary = new Side(context.getSecondaryTable(), segmentCount);
		primary.setParameters(context.getParameters());
		secondary.setParameters(context.getParameters());
	}
}
