/*
 * Keeps values as boxed doubles and bumps revision on every change; each typed getter and setter
 * converts through getDouble and setDouble. writeTo and readFrom share one layout: the name in
 * modified UTF-8, an int count, then the doubles.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

/*
A named list of values, one a line: the base holds numbers,
subclasses such as TextList hold other kinds
*/

public class ValueList
{
	public String name = "";
	// Counts the changes, so that a view can tell that it is out of date
	public int revision;
	protected ArrayList<Double> values = new ArrayList<>();

	public String getKind() { return ColumnType.Float.name(); }

	public ColumnType getContentType() { return ColumnType.Float; }

	public int size() { return values.size(); }

	protected void updated() { revision++; }

	protected void lineUpdated(int index) { revision++; }

	public void removeLine(int index) { values.remove(index); updated(); }

	public void sortLines(int ordering)
	{
		// A negative ordering sorts descending; zero or positive passes null, which means natural
		// ascending order.
		values.sort(ordering < 0 ? Collections.reverseOrder() : null);
		updated();
	}

	public void writeTo(RandomAccessFile file) throws Exception
	{
		file.writeUTF(name);
		file.writeInt(values.size());
		for (double value : values)
			file.writeDouble(value);
	}

	public void readFrom(RandomAccessFile file) throws Exception
	{
		name = file.readUTF();
		values.clear();
		// A count of zero or less reads no values.
		for (int count = file.readInt(); count > 0; count--)
			values.add(file.readDouble());
		updated();
	}

	public ValueList copy()
	{
		// Always builds a plain ValueList with revision 0, even when called on a subclass.
		ValueList result = new ValueList();
		result.name = name;
		result.values.addAll(values);
		return result;
	}

	public void add(double value)
	{
		values.add(value);
		updated();
	}

	public double getDouble(int line) throws Exception { return line < values.size() ? values.get(line) : 0; }

	public void setDouble(int index, double value) throws Exception
	{
		// Pads with zeros up to the index: size 2 and index 4 add three zeros, then set the last;
		// revision rises once.
		while (values.size() <= index)
			values.add(0.0);
		values.set(index, value);
		lineUpdated(index);
	}

	/**
	 * Any non-zero value, NaN included, reads as true.
	 */
	public boolean getBoolean(int line) throws Exception { return getDouble(line) != 0; }

	public void setBoolean(int index, boolean value) throws Exception { setDouble(index, value ? 1 : 0); }

	/**
	 * The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
	 */
	public long getLong(int line) throws Exception { return (long) getDouble(line); }

	public void setLong(int index, long value) throws Exception { setDouble(index, value); }

	public int getInt(int line) throws Exception { return (int) getDouble(line); }

	public void setInt(int index, int value) throws Exception { setDouble(index, value); }

	public float getFloat(int line) throws Exception { return (float) getDouble(line); }

	public void setFloat(int index, float value) throws Exception { setDouble(index, value); }

	public String getString(int line) throws Exception { return Double.toString(getDouble(line)); }

	public void setString(int index, String text) throws Exception { setDouble(index, Double.parseDouble(text.trim())); }

	public String getText(int line, int column) throws Exception { return getString(line); }
}
