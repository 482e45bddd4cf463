/*
The velocity model that VelocityPanel maps: at a point, the open project's layer
model at the primary table's station nearest to it (x, y). compute gives the
velocity of the layer that holds the altitude (layer i lies between the level
columns i and i + 1 with the velocity of value column i + 1; below the deepest
base the deepest velocity goes on); with time set, the one-way time in ms from
the station's surface (level 0) down to the altitude through those layers
*/

public class VelocityModel
{
	public float compute(double lat, double lng, float altitude) throws Exception
	{
		return compute(lat, lng, altitude, false);
	}

	public float compute(double lat, double lng, float altitude, boolean time) throws Exception
	{
		AppFlags model = AppContext.getInstance().getProject().getModel();
		DataTable table = model.getPrimaryTable();
		int x = table.getColumnIndex("x"), y = table.getColumnIndex("y"), station = 0;
		// Nearest station by a linear scan from row 0; a tie keeps the earlier row, and the x
		// column is matched with lng, y with lat.
		for (int row = 1; row < table.getRowCount(); row++)
			if (distance(table, row, x, y, lng, lat) < distance(table, station, x, y, lng, lat))
				station = row;
		double level = table.getDouble(station, table.getColumnIndex(Format.levelColumn(0))), sum = 0;
		for (int i = 0; ; i++)
		{
			double velocity = table.getDouble(station, table.getColumnIndex(Format.valueColumn(i + 1)));
			// Past the last layer boundary the base is -MAX_VALUE, so any altitude stops in this
			// layer.
			double base = i + 1 < model.getLayerCount() ? table.getDouble(station, table.getColumnIndex(Format.levelColumn(i + 1))) : -Double.MAX_VALUE;
			// Example: surface 100, level 1 at 50, velocities 2 and 4, two layers, altitude 30:
			// layer 0 adds 1000 × 50 / 2 = 25000, layer 1 returns 25000 + 1000 × 20 / 4 = 30000,
			// or 4 without time.
			if (altitude >= base)
				return (float) (time ? sum + 1000.0 * (level - altitude) / velocity : velocity);
			sum += 1000.0 * (level - base) / velocity;
			level = base;
		}
	}

	protected double distance(DataTable table, int row, int x, int y, double px, double py)
	{
		// Plain planar distance, with no map projection.
		return Math.hypot(table.getDouble(row, x) - px, table.getDouble(row, y) - py);
	}
}
