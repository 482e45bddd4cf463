/*
Keeps the level corrections of a gather's rows within the level model's limit
*/

public class Limits
{
	public static void update(DataDocument fd) throws Exception
	{
		check(fd, true);
	}

	// Whether the gather's level corrections are all within the level model's limit, as update() keeps them
	public static boolean isValid(DataDocument fd) throws Exception
	{
		return check(fd, false);
	}

	// Walks the level corrections of the gather's rows: clamps each to the limit where clamp is set, else tells whether all are within it
	protected static boolean check(DataDocument fd, boolean clamp) throws Exception
	{
		// The limit is read once per call, and fd.update() runs before any row is read.
		double limit = AppContext.getLevelAdjuster().getLimit();
		fd.update();
		for (int r = 0; r < fd.rowCount(); r++)
		{
			Row row = fd.getRow(r).getValues();
			// Region 0 is skipped; a level or offset column of -1 means that region lacks the
			// column, and it is passed over.
			for (int region = 1; region < DataDocument.REGIONS; region++)
				for (int column : new int[] { fd.levelColumns[region], fd.offsetColumns[region] })
					if (column >= 0 && clamp)
						row.setDouble(column, Math.max(-limit, Math.min(limit, row.getDouble(column))));
					else if (column >= 0 && Math.abs(row.getDouble(column)) > limit)
						return false;
		}
		// Always reached when clamping; when checking, only if no value exceeded the limit.
		return true;
	}
}
