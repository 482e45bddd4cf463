/*
 * Turns one table column into a line series and draws it. setData fills the shared DataSeries with
 * one point per row and tracks its extremes. collectPoints hands those points to the caller's
 * lists, and paint joins consecutive points with scaled lines and writes the label. The other
 * Drawable members report a fixed layer and no editing.
 */
import java.awt.Color;
import java.awt.Stroke;

/*
A series of a chart: the first numeric column of its table by row, drawn
as a line in its colour and stroke, its title and subtitle written offset
pixels from the plot's top left corner
*/

public class Annotation implements Drawable
{
	public boolean visible;
	public double offset;
	public Stroke paint = Styles.outline;
	public Color color = Color.BLACK;
	public String title = "", subtitle = "";
	public DataSeries series = new DataSeries(this);

	// Takes the table's first numeric column as the series
	public void setData(DataTable table)
	{
		series.points.clear();
		int column = 0;
		// Skips the leading Text columns; if every column is text, column reaches the count and
		// the row loop adds nothing.
		while (column < table.getColumnCount() && table.getColumnType(column) == ColumnType.Text)
			column++;
		// The extremes start inverted, so a table without rows leaves minValue above maxValue.
		series.minValue = Double.MAX_VALUE;
		series.maxValue = -Double.MAX_VALUE;
		for (int row = 0; column < table.getColumnCount() && row < table.getRowCount(); row++)
		{
			SamplePoint point = new SamplePoint(row, table.getDouble(row, column));
			series.points.add(point);
			series.minValue = Math.min(series.minValue, point.value);
			series.maxValue = Math.max(series.maxValue, point.value);
		}
		series.startIndex = 0;
		// With no points, endIndex and endTime are -1.
		series.endIndex = series.points.size() - 1;
		series.startTime = 0;
		series.endTime = series.endIndex;
		series.visible = visible;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public boolean isEditable(int n) { return false; }

	public int getLayer(int n) { return n; }

	public void init(ValueList values, int n) { }

	public void collectPoints(ValueList xs, ValueList ys, int n)
	{
		for (SamplePoint point : series.points)
		{
			xs.add(point.time);
			ys.add(point.value);
		}
	}

	public void paint(PaintContext context, int n)
	{
		try
		{
			if (!visible)
				return;
			Bounds b = context.bounds;
			context.graphics.setColor(color);
			context.graphics.setStroke(paint);
			for (int i = 1; i < series.points.size(); i++)
			{
				SamplePoint p = series.points.get(i - 1), q = series.points.get(i);
				context.graphics.drawLine((int) (b.getScaleX() * p.time + b.getOffsetX()), (int) (b.getScaleY() * p.value + b.getOffsetY()),
					(int) (b.getScaleX() * q.time + b.getOffsetX()), (int) (b.getScaleY() * q.value + b.getOffsetY()));
			}
			// Series n writes its label 12 pixels further down than series n - 1: series 0 at
			// offset + 12, series 1 at offset + 24.
			context.graphics.drawString(title + " " + subtitle, (int) offset, (int) offset + 12 * (n + 1));
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
