import java.util.Arrays;

/*
The attribute values of one row of a DataDocument, by column index.
A column that the row has no value for yet reads as 0
*/

public class Row
{
	protected double[] values = new double[0];

	public double getDouble(int column)
	{
		return column < values.length ? values[column] : 0.0;
	}

	public float getFloat(int column)
	{
		return (float) getDouble(column);
	}

	public int getInt(int column)
	{
		return (int) getDouble(column);
	}

	public void setDouble(int column, double value)
	{
		if (column >= values.length)
			values = Arrays.copyOf(values, column + 1);
		values[column] = value;
	}

	public void setFloat(int column, float value)
	{
		setDouble(column, value);
	}
}
