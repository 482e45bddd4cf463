/*
 * Draws one plot of the owning dialog as dots, and collectPoints appends the same points to the
 * given lists. Both methods look up the plot at index on every call and read its "x" and "y"
 * columns. Where either column is missing, nothing is added or drawn. paint turns each point into
 * pixels with the scale and offset of the context's bounds. Any failure, such as an index outside
 * the owner's plots, is logged and ends that call.
 */
import java.awt.Color;

/*
The layer of one row of a ReportDialog: the stations of the owner's plot
of that index, drawn as dots in the row's colour
*/

public class ColorItem implements Drawable
{
	/**
	 * Position of the plot in owner.getPlots(); it is read afresh on each call, so changing it
	 * moves the layer to another plot.
	 */
	public int index;
	/**
	 * Returned by getLayer whatever n is.
	 */
	public int order;
	public Color color = Color.BLACK;
	protected ReportDialog owner;

	public ColorItem(ReportDialog owner)
	{
		this.owner = owner;
	}

	public boolean isEditable(int n) { return false; }

	public int getLayer(int n) { return order; }

	public void init(ValueList values, int n) { }

	public void collectPoints(ValueList xs, ValueList ys, int n)
	{
		try
		{
			DataTable table = owner.getPlots().get(index);
			int x = table.getColumnIndex("x"), y = table.getColumnIndex("y");
			for (int row = 0; x >= 0 && y >= 0 && row < table.getRowCount(); row++)
			{
				xs.add(table.getDouble(row, x));
				ys.add(table.getDouble(row, y));
			}
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void paint(PaintContext context, int n)
	{
		try
		{
			DataTable table = owner.getPlots().get(index);
			int x = table.getColumnIndex("x"), y = table.getColumnIndex("y");
			Bounds b = context.bounds;
			for (int row = 0; x >= 0 && y >= 0 && row < table.getRowCount(); row++)
			{
				// Maps data to pixels linearly: with scale 2, value 10 and offset 5, the dot's
				// centre is at 25.
				int px = (int) (b.getScaleX() * table.getDouble(row, x) + b.getOffsetX());
				int py = (int) (b.getScaleY() * table.getDouble(row, y) + b.getOffsetY());
				context.graphics.setColor(color);
				// A 9-pixel oval that starts 4 pixels left of and above the point is centred on
				// it.
				context.graphics.fillOval(px - 4, py - 4, 9, 9);
			}
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
