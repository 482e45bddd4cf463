/*
 * Stores a table column by column. names, types and columns are parallel lists: entry i of each
 * describes column i, and every column list holds exactly rows values. Every write goes through
 * convert, so a cell always holds its column type's Java class. read and write move a table to and
 * from tab-separated text, append merges another table's rows by column name, and copy duplicates
 * a table.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;

/*
The in-memory DataTable. On disk a table is a tab-separated text file:
a header line of name:Type per column, then one line per row
*/

public class DataTableImpl implements DataTable
{
	protected String name = "";
	protected ArrayList<String> names = new ArrayList<>();
	protected ArrayList<ColumnType> types = new ArrayList<>();
	protected ArrayList<ArrayList<Object>> columns = new ArrayList<>();
	/**
	 * Kept equal to the size of every column list by addRow, addColumn and clear.
	 */
	protected int rows;

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public int getRowCount() { return rows; }

	public int getColumnCount() { return names.size(); }

	public String getColumnName(int column) { return names.get(column); }

	public ColumnType getColumnType(int column) { return types.get(column); }

	/**
	 * An exact, case-sensitive match; -1 where the name is absent.
	 */
	public int getColumnIndex(String name) { return names.indexOf(name); }

	public int addColumn(String name, ColumnType type)
	{
		int index = names.indexOf(name);
		if (index >= 0)
			return index;
		ArrayList<Object> values = new ArrayList<>();
		// The new column is padded to the current row count: with 3 rows, an Int column starts as
		// 0, 0, 0 and a Text column as three empty strings.
		for (int row = rows; row > 0; row--)
			values.add(convert(type, null));
		names.add(name);
		types.add(type);
		columns.add(values);
		return names.size() - 1;
	}

	public int addRow()
	{
		for (int column = 0; column < columns.size(); column++)
			columns.get(column).add(convert(types.get(column), null));
		// The post-increment returns the new row's index: with 5 rows this gives 5 and leaves rows
		// at 6.
		return rows++;
	}

	public Object get(int row, int column) { return columns.get(column).get(row); }

	// A missing row (-1, as a station lookup gives for an id the table lacks) takes no value
	public void set(int row, int column, Object value) { if (row >= 0) columns.get(column).set(row, convert(types.get(column), value)); }

	public void clear(boolean removeColumns)
	{
		for (ArrayList<Object> values : columns)
			values.clear();
		rows = 0;
		if (removeColumns)
		{
			names.clear();
			types.clear();
			columns.clear();
		}
	}

	public void removeColumn(int column)
	{
		names.remove(column);
		types.remove(column);
		columns.remove(column);
	}

	// The value as the column type holds it; text is parsed, null gives the type's empty value
	protected static Object convert(ColumnType type, Object value)
	{
		// Text stores toString. Other types turn null into 0, parse text as a double and then
		// narrow it: "3.7" in an Int column gives 3, 40000 in a Short column wraps to -25536, and
		// blank text throws NumberFormatException. Any other type gives a Double.
		if (type == ColumnType.Text)
			return value == null ? "" : value.toString();
		if (value == null)
			value = 0;
		if (!(value instanceof Number))
			value = Double.parseDouble(value.toString().trim());
		Number number = (Number) value;
		switch (type)
		{
			case Int: return number.intValue();
			case Short: return number.shortValue();
			case Float: return number.floatValue();
			default: return number.doubleValue();
		}
	}

	// Adds the rows of another table, matching columns by name
	public void append(DataTable table)
	{
		for (int row = 0; row < table.getRowCount(); row++)
		{
			// The row is added before the columns, so a column created below is padded to include
			// it; columns that only this table has keep the empty value on appended rows.
			int target = addRow();
			for (int column = 0; column < table.getColumnCount(); column++)
			{
				// A name already present keeps its own type, and the incoming value is converted
				// to that type.
				int index = addColumn(table.getColumnName(column), table.getColumnType(column));
				set(target, index, table.get(row, column));
			}
		}
	}

	public void read(String path) throws Exception
	{
		clear(true);
		try (BufferedReader reader = new BufferedReader(new FileReader(path)))
		{
			String line = reader.readLine();
			if (line == null || line.isEmpty())
				return;
			for (String column : line.split("\t", -1))
			{
				int split = column.lastIndexOf(':');
				// lastIndexOf lets a name hold colons, so "a:b:Int" gives the column "a:b" of type
				// Int; an unknown type name throws.
				addColumn(column.substring(0, split), ColumnType.valueOf(column.substring(split + 1)));
			}
			for (line = reader.readLine(); line != null; line = reader.readLine())
			{
				// The -1 limit keeps trailing empty fields; values past the last column are
				// dropped, and missing ones keep the empty value from addRow.
				String[] values = line.split("\t", -1);
				int row = addRow();
				for (int column = 0; column < values.length && column < names.size(); column++)
					set(row, column, values[column]);
			}
		}
	}

	public void write(String path) throws Exception
	{
		try (PrintWriter writer = new PrintWriter(path))
		{
			ArrayList<String> header = new ArrayList<>();
			for (int column = 0; column < names.size(); column++)
				header.add(names.get(column) + ":" + types.get(column));
			writer.println(String.join("\t", header));
			for (int row = 0; row < getRowCount(); row++)
			{
				ArrayList<String> values = new ArrayList<>();
				for (ArrayList<Object> column : columns)
					values.add(column.get(row).toString());
				writer.println(String.join("\t", values));
			}
		}
	}

	// Takes the columns and rows of the other table
	public void copy(DataTableImpl other)
	{
		clear(true);
		names.addAll(other.names);
		types.addAll(other.types);
		// Each column list is copied, so later row changes in either table do not reach the other;
		// this table's name is left as it was.
		for (ArrayList<Object> values : other.columns)
			columns.add(new ArrayList<>(values));
		rows = other.rows;
	}
}
