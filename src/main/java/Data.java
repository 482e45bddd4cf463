import java.util.HashMap;

/*
The open project's picks as SpectrumProcessor reads them: the project's dataset,
one pick a row (record, time, distance, attenuation, phase and channel columns),
the number of its last record, and the phase by channel grid with its two views
*/

public class Data
{
	public static Dataset3 records;
	public static int recordCount;
	public static int recordColumn, timeColumn, distanceColumn, attenuationColumn, phaseColumn, channelColumn;
	public static Constants2 spectrum;
	public static SpectrumView primaryView = new SpectrumView(), secondaryView = new SpectrumView();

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
			Canvas canvas = new Canvas();
			recordCount = 0;
			for (int row = 0; row < records.getRowCount(); row++)
				if (recordColumn >= 0 && phaseColumn >= 0 && channelColumn >= 0)
				{
					recordCount = Math.max(recordCount, records.getInt(row, recordColumn));
					canvas.cols = Math.max(canvas.cols, records.getInt(row, phaseColumn) + 1);
					canvas.rows = Math.max(canvas.rows, records.getInt(row, channelColumn) + 1);
				}
			spectrum = new Constants2(canvas);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
