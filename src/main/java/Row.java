/*
 * Stores a row's cells in a list that grows on demand. Every numeric getter goes through
 * getDouble, which takes a Number as it is and otherwise parses the cell's text.
 */
import java.util.ArrayList;

// The values of a document row by column index; a column the row lacks is empty and reads as 0
public class Row
{
	protected ArrayList<Object> values = new ArrayList<>();

	public void set(int column, Object value)
	{
		// Pads with nulls: writing column 5 into an empty row gives size 6, with columns 0 to 4
		// empty.
		while (values.size() <= column)
			values.add(null);
		values.set(column, value);
	}

	public void setValue(int column, float value)
	{
		set(column, value);
	}

	public String getText(int column)
	{
		// Missing and null cells both read as empty text.
		return column < values.size() && values.get(column) != null ? values.get(column).toString() : "";
	}

	public double getDouble(int column)
	{
		Object value = column < values.size() ? values.get(column) : null;
		// A blank or missing cell reads as 0, and non-numeric text throws NumberFormatException.
		return value instanceof Number ? ((Number) value).doubleValue() : (getText(column).isBlank() ? 0.0 : Double.parseDouble(getText(column).trim()));
	}

	public float getFloat(int column)
	{
		return (float) getDouble(column);
	}

	public void setDouble(int column, double value)
	{
		set(column, value);
	}

	public void setFloat(int column, float value)
	{
		set(column, value);
	}

	public int getInt(int column)
	{
		// The cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
		return (int) getDouble(column);
	}

	public Object get(int column)
	{
		return column < values.size() ? values.get(column) : null;
	}

	public double valueAt(int column)
	{
		return getDouble(column);
	}

	public int getSize()
	{
		return values.size();
	}

	// --- the velocity analysis (ProfileCalculator) ---

	public float getValue(int column)
	{
		return getFloat(column);
	}

	// A flag column is set where it holds a value other than 0
	public boolean getFlag(int column)
	{
		return getDouble(column) != 0.0;
	}
}
