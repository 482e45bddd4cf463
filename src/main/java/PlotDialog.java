/*
 * Each call to open reads the chosen station table and adds one marker per row. Each marker is
 * coloured by where its value falls between the table's least and greatest value. The stations' x
 * and y are added to the plot's own extent. The window is not modal, so open returns as soon as
 * the window is shown.
 */
import java.awt.Color;

import javax.swing.JDialog;

/*
A window that plots the stations of the primary table, or of the secondary one:
a MarkerLayer dot for each station over the extent of the stations' x and y,
coloured by the PlotType's column (the record number or the point number)
*/

public class PlotDialog extends JDialog
{
	protected boolean secondary;
	protected PlotType type;
	protected MarkerLayer markers;
	protected PlotPanel plot = new PlotPanel();

	public PlotDialog(boolean secondary, PlotType type)
	{
		super(MainWindow.getInstance(), false);
		this.secondary = secondary;
		this.type = type;
		add(plot);
		setSize(800, 700);
	}

	public void open()
	{
		try
		{
			AppContext context = AppContext.getInstance();
			DataTable table = secondary ? context.getSecondaryTable() : context.getPrimaryTable();
			markers = new MarkerLayer(table.getName());
			// The loops below skip any column whose index is negative: without id there are no
			// markers, and without x or y no extent points are added.
			int id = table.getColumnIndex("id"), x = table.getColumnIndex("x"), y = table.getColumnIndex("y");
			int value = type == PlotType.Coords ? -1 : table.getColumnIndex(type == PlotType.FFID ? "ffid" : "point");
			// These keep their extreme starting values when there is no value column, because the
			// loop below then does not run.
			double least = Double.MAX_VALUE, greatest = -Double.MAX_VALUE;
			for (int row = 0; value >= 0 && row < table.getRowCount(); row++)
			{
				least = Math.min(least, table.getDouble(row, value));
				greatest = Math.max(greatest, table.getDouble(row, value));
			}
			for (int row = 0; id >= 0 && row < table.getRowCount(); row++)
			{
				// the values from least to greatest run from red to blue
				float hue = value < 0 ? 0.66f : (float) (0.66 * (table.getDouble(row, value) - least) / Math.max(greatest - least, 1e-9));
				// Example: for values from 10 to 30, a row holding 20 gets hue 0.33, which is
				// green; without a value column every marker gets 0.66. The 1e-9 floor stops a
				// division by zero when all values are equal.
				markers.addMarker(table.getInt(row, id), Color.getHSBColor(hue, 1, 1));
				if (x >= 0 && y >= 0)
				{
					plot.xs.add(table.getDouble(row, x));
					plot.ys.add(table.getDouble(row, y));
				}
			}
			plot.layers.add(markers);
			setLocationRelativeTo(getOwner());
			setVisible(true);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
