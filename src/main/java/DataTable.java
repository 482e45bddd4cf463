/*
An in-memory table: rows by int index, columns by name and ColumnType.
A missing column is -1
*/

public interface DataTable
{
	String getName();

	void setName(String name);

	int getRowCount();

	int getColumnCount();

	String getColumnName(int column);

	ColumnType getColumnType(int column);

	int getColumnIndex(String name);

	// Adds the column, or gives the index of the one that has the name already
	int addColumn(String name, ColumnType type);

	int addRow();

	Object get(int row, int column);

	void set(int row, int column, Object value);

	// Removes the rows, and the columns too where removeColumns is set
	void clear(boolean removeColumns);

	void removeColumn(int column);

	default int rowCount()
	{
		return getRowCount();
	}

	default int columnIndex(String name)
	{
		return getColumnIndex(name);
	}

	default int getColumn(String name)
	{
		return getColumnIndex(name);
	}

	default boolean hasColumn(String name)
	{
		return getColumnIndex(name) >= 0;
	}

	/**
	 * A Number is truncated, so 2.9 gives 2; anything else is trimmed and parsed, so " 7 " gives 7
	 * and "2.5" throws NumberFormatException; a null cell throws on toString.
	 */
	default int getInt(int row, int column)
	{
		Object value = get(row, column);
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
	}

	default float getFloat(int row, int column)
	{
		Object value = get(row, column);
		return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString().trim());
	}

	default double getDouble(int row, int column)
	{
		Object value = get(row, column);
		return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
	}

	/**
	 * A null cell gives the text "null", not an empty string.
	 */
	default String getValue(int row, int column)
	{
		return String.valueOf(get(row, column));
	}

	/**
	 * Any nonzero number, 0.5 included, is true; text is true only when it reads "true", ignoring
	 * case.
	 */
	default boolean getBoolean(int row, int column)
	{
		Object value = get(row, column);
		return value instanceof Number ? ((Number) value).doubleValue() != 0 : Boolean.parseBoolean(value.toString().trim());
	}

	/**
	 * An int argument picks the set(int, int, int) overload, which boxes it and passes it on.
	 */
	default void setInt(int row, int column, int value)
	{
		set(row, column, value);
	}

	default void setDouble(int row, int column, double value)
	{
		set(row, column, value);
	}

	/**
	 * The cast to Object sends the call to the abstract set; without it this overload would call
	 * itself forever.
	 */
	default void set(int row, int column, int value)
	{
		set(row, column, (Object) value);
	}

	default void set(int row, int column, float value)
	{
		set(row, column, (Object) value);
	}

	// Parses the text as the column's type
	default void setValue(int row, int column, String text)
	{
		set(row, column, (Object) text);
	}

	default void setValue(int row, int column, double value)
	{
		set(row, column, (Object) value);
	}

	/**
	 * Each value reaches set as a boxed Double, so any conversion to the column's type is left to
	 * the implementation.
	 */
	default void fillColumn(int column, double value)
	{
		for (int row = 0; row < getRowCount(); row++)
			set(row, column, (Object) value);
	}

	default int columnCount()
	{
		return getColumnCount();
	}

	default String columnName(int column)
	{
		return getColumnName(column);
	}

	default double getNumber(int row, int column)
	{
		return getDouble(row, column);
	}
	default void setNumber(int row, int column, double value)
	{
		set(row, column, (Object) value);
	}
	// The cell holds a value
	default boolean hasValue(int row, int column)
	{
		// The null test must come first, because getValue turns null into "null", which would
		// count as a value.
		return get(row, column) != null && !getValue(row, column).trim().isEmpty();
	}

	default void setText(int row, int column, String text)
	{
		set(row, column, (Object) text);
	}

	// Removes the rows, keeping the columns
	default void clearRows(boolean all)
	{
		clear(false);
	}

	default boolean isNull(int row, int column)
	{
		return !hasValue(row, column);
	}

	// --- the optimisers: a station's id by row, and a cell that holds no value ---

	default int lookup(int row, int column)
	{
		return getInt(row, column);
	}

	default boolean isEmpty(int row, int column)
	{
		// Whitespace-only text counts as empty, as it does in hasValue.
		return get(row, column) == null || get(row, column).toString().isBlank();
	}

	default int size()
	{
		return getRowCount();
	}

	default void setFloat(int row, int column, float value)
	{
		set(row, column, value);
	}

	// The table's rows by the station id in its column "id"
	default IndexLookup getIndex()
	{
		// The index comes from the shared AppContext, not from the table, which holds no index
		// state of its own.
		return AppContext.getInstance().indexOf(this);
	}
}
