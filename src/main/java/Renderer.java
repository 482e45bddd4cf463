/*
 * Wraps one DataRow so a drawing pass can read its attributes and write its trace values, colour
 * and size. shader returns this same object, so both kinds of call go through one instance.
 */
import java.awt.Color;

/*
One point that a TileCache draws into a DataDocument, on a new row of it:
attributes() are the row's attribute values, and its shader() sets the point's
values (the row's trace), colour and size
*/

public class Renderer
{
	protected DataRow row;
	public Color color;
	public float size;

	public Renderer(DataRow row)
	{
		this.row = row;
	}

	public Row attributes()
	{
		return row.getValues();
	}

	public Renderer shader()
	{
		return this;
	}

	public void setAttributes(float[] values, int count)
	{
		// Hands the values and count on to the row's trace.
		row.getTrace().setValues(values, count);
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public void setSize(float size)
	{
		this.size = size;
	}
}
