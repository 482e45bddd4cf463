/*
The open project's picks: the project's dataset, a row a pick. SpectrumProcessor
reads its record, time, distance, attenuation, phase and channel columns, the
number of its last record, and the phase by channel grid with its two views.
The calibration and the track aligner share its columns "distance",
"secondaryDistance", "time", "segment" (1 to segmentCount), "flag" (0 where the
pick counts), "primaryRow" and "secondaryRow" (the rows of its stations in the
two station tables), and the two sides made from the station tables, made again
when the project's dataset changes
*/

public class Data
{
	public static FileDataset records;
	public static int recordCount;
	/**
	 * Columns found by open; the grid scan runs only where record, phase and channel are all
	 * non-negative.
	 */
	public static int recordColumn, attenuationColumn, phaseColumn, channelColumn;
	public static ValueGrid spectrum;
	public static SpectrumView primaryView = new SpectrumView(), secondaryView = new SpectrumView();

	public static FileDataset data;
	/**
	 * Set by load; open also sets distanceColumn and timeColumn, so whichever of the two ran last
	 * decides them.
	 */
	public static int distanceColumn, secondaryDistanceColumn, timeColumn, segmentColumn, flagColumn, primaryGroupColumn, secondaryGroupColumn, segmentCount;
	public static double[] segmentSizes;
	public static AdvancedVector solver = new AdvancedVector();
	public static Side primary, secondary;
	// the dataset as the trend grid reads it, and its columns "x", "y" and "depth"
	public static LightHeaderedFile reader;
	public static int colX, colY, colDepth;

	/**
	 * Gives the static reader that open sets, whatever instance it is called on.
	 */
	public LightHeaderedFile dataset()
	{
		return reader;
	}

	// Points the picks at the project's dataset and sizes the grid to its phases and channels
	public static void open(Project project)
	{
		try
		{
			records = project.getDataset();
			recordColumn = records.getColumnIndex("record");
			timeColumn = records.getColumnIndex("time");
			distanceColumn = records.getColumnIndex("distance");
			attenuationColumn = records.getColumnIndex("attenuation");
			phaseColumn = records.getColumnIndex("phase");
			channelColumn = records.getColumnIndex("channel");
			reader = new LightHeaderedFile(records);
			colX = records.getColumnIndex("x");
			colY = records.getColumnIndex("y");
			colDepth = records.getColumnIndex("depth");
			Canvas canvas = new Canvas();
			recordCount = 0;
			// Example: phases 0 to 3 and channels 0 to 7 give a grid of 4 columns and 8 rows;
			// recordCount ends as the largest record number.
			for (int row = 0; row < records.getRowCount(); row++)
				if (recordColumn >= 0 && phaseColumn >= 0 && channelColumn >= 0)
				{
					recordCount = Math.max(recordCount, records.getInt(row, recordColumn));
					canvas.cols = Math.max(canvas.cols, records.getInt(row, phaseColumn) + 1);
					canvas.rows = Math.max(canvas.rows, records.getInt(row, channelColumn) + 1);
				}
			spectrum = new ValueGrid(canvas);
		}
		catch (Exception e)
		{
			// A failure keeps the fields set so far, and the others keep their earlier values.
			ErrorLog.log(e);
		}
	}

	public static void load(AppContext context)
	{
		// The datasets are compared by identity: the same dataset object skips the reload, so
		// columns and sides are rebuilt only when the project's dataset is replaced.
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
		// segmentCount ends as the largest segment number, or 0 where there is no segment column.
		for (int row = 0; segmentColumn >= 0 && row < data.size(); row++)
			segmentCount = Math.max(segmentCount, data.getInt(row, segmentColumn));
		// a segment's size: the longest distance of its picks
		segmentSizes = new double[segmentCount + 1];
		for (int row = 0; segmentColumn >= 0 && distanceColumn >= 0 && row < data.size(); row++)
		{
			int segment = data.getInt(row, segmentColumn);
			// The array is indexed by segment number, and negative segments are skipped. Example:
			// distances 120 and 340 in segment 2 give segmentSizes[2] = 340; a segment whose
			// distances are all negative stays at 0.
			if (segment >= 0)
				segmentSizes[segment] = Math.max(segmentSizes[segment], data.getFloat(row, distanceColumn));
		}
		// Both sides are rebuilt with the new segment count and are then given the same
		// parameters.
		primary = new Side(context.getPrimaryTable(), segmentCount);
		secondary = new Side(context.getSecondaryTable(), segmentCount);
		primary.setParameters(context.getParameters());
		secondary.setParameters(context.getParameters());
	}
}
