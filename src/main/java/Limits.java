/*
Keeps the level corrections of a gather's rows within the level model's limit
*/

public class Limits
{
	public static void update(DataDocument fd) throws Exception
	{
		double limit = AppContext3.getLevelAdjuster().getLimit();
		fd.update();
		for (int r = 0; r < fd.rowCount(); r++)
		{
			Row row = fd.getRow(r).getValues();
			for (int region = 1; region < DataDocument.REGIONS; region++)
				for (int column : new int[] { fd.levelColumns[region], fd.offsetColumns[region] })
					if (column >= 0)
						row.setDouble(column, Math.max(-limit, Math.min(limit, row.getDouble(column))));
		}
	}

	// Whether the gather's level corrections are all within the level model's limit, as update() keeps them
	public static boolean isValid(DataDocument fd) throws Exception
	{
		double limit = AppContext3.getLevelAdjuster().getLimit();
		fd.update();
		for (int r = 0; r < fd.rowCount(); r++)
		{
			Row row = fd.getRow(r).getValues();
			for (int region = 1; region < DataDocument.REGIONS; region++)
				for (int column : new int[] { fd.levelColumns[region], fd.offsetColumns[region] })
					if (column >= 0 && Math.abs(row.getDouble(column)) > limit)
						return false;
		}
		return true;
	}
}
