/*
The task that the processing submenu's settings item queues for each page: it
computes the series of the station tables (SeriesCalculator)
*/

public class SeriesItem extends PersistentItem
{
	public SeriesItem()
	{
		// A new item starts visible and selected, 512 wide and inactive.
		visible = true;
		selected = true;
		width = 512;
		active = false;
	}

	@Override
	public boolean accepts(ProgressListener listener)
	{
		try
		{
			SeriesCalculator.computeAll();
			return true;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			// String.valueOf keeps a null message from failing. The task then reports false with
			// that text as its description.
			description = String.valueOf(e.getMessage());
			return false;
		}
	}
}
