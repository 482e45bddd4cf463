/*
 * Wraps one JDBC connection. addTable creates an SQL table with the DataTable's name and column
 * types and inserts every row through one prepared statement. queryLimited runs a SELECT and
 * builds a DataTableImpl whose column types map back from the JDBC types. Names are double-quoted,
 * so case and spaces are kept as written. sqlType and columnType are not exact inverses: Float
 * goes out as REAL and comes back as Float, but a BIGINT column comes back as Double.
 */
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

/*
An SQL session over the program's tables: a DataTable is copied into an SQL table
of its name, queries come back as DataTables
*/

public class ChartState
{
	protected Connection connection;

	public ChartState(Connection connection)
	{
		this.connection = connection;
	}

	public void addTable(DataTable table) throws Exception
	{
		ArrayList<String> columns = new ArrayList<>(), marks = new ArrayList<>();
		for (int column = 0; column < table.getColumnCount(); column++)
		{
			columns.add(quote(table.getColumnName(column)) + " " + sqlType(table.getColumnType(column)));
			marks.add("?");
		}
		// CREATE TABLE fails if the name already exists, so the table must be dropped first, as
		// ChartRegistry does.
		execute("CREATE TABLE " + quote(table.getName()) + " (" + String.join(", ", columns) + ")");
		try (PreparedStatement insert = connection.prepareStatement("INSERT INTO " + quote(table.getName()) + " VALUES (" + String.join(", ", marks) + ")"))
		{
			for (int row = 0; row < table.getRowCount(); row++)
			{
				for (int column = 0; column < table.getColumnCount(); column++)
					insert.setObject(column + 1, table.get(row, column));
				insert.executeUpdate();
			}
		}
	}

	public void indexTable(DataTable table, int column) throws Exception
	{
		execute("CREATE INDEX ON " + quote(table.getName()) + " (" + quote(table.getColumnName(column)) + ")");
	}

	public void execute(String sql) throws Exception
	{
		try (Statement statement = connection.createStatement())
		{
			statement.execute(sql);
		}
	}

	// The first limit rows of the query, as a table of that name
	public DataTable queryLimited(String name, String sql, int limit) throws Exception
	{
		DataTable table = new DataTableImpl();
		table.setName(name);
		try (Statement statement = connection.createStatement())
		{
			// In JDBC a limit of 0 means no limit, which is how query gets every row.
			statement.setMaxRows(limit);
			ResultSet rows = statement.executeQuery(sql);
			ResultSetMetaData meta = rows.getMetaData();
			// getColumnLabel gives the AS alias where the query has one, and the column name
			// otherwise.
			for (int column = 1; column <= meta.getColumnCount(); column++)
				table.addColumn(meta.getColumnLabel(column), columnType(meta.getColumnType(column)));
			while (rows.next())
			{
				int row = table.addRow();
				for (int column = 1; column <= meta.getColumnCount(); column++)
					table.set(row, column - 1, rows.getObject(column));
			}
		}
		return table;
	}

	public boolean hasTable(String name) throws Exception
	{
		// The name is passed as a metadata pattern, so it must match the stored case. H2 keeps
		// quoted names exactly as written.
		try (ResultSet tables = connection.getMetaData().getTables(null, null, name, null))
		{
			return tables.next();
		}
	}

	// The query's rows, as a table of that name
	public DataTable query(String name, String sql, Format format) throws Exception
	{
		return queryLimited(name, sql, 0);
	}

	public void dropTable(String name) throws Exception
	{
		execute("DROP TABLE IF EXISTS " + quote(name));
	}

	public void close() throws Exception
	{
		connection.close();
	}

	protected static String quote(String name)
	{
		// Doubling an inner quote keeps it part of the name: a"b becomes "a""b".
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	protected static String sqlType(ColumnType type)
	{
		switch (type)
		{
			case Int: return "INTEGER";
			case Short: return "SMALLINT";
			case Float: return "REAL";
			case Double: return "DOUBLE PRECISION";
			default: return "VARCHAR";
		}
	}

	protected static ColumnType columnType(int sqlType)
	{
		switch (sqlType)
		{
			case Types.INTEGER: return ColumnType.Int;
			case Types.SMALLINT: return ColumnType.Short;
			case Types.REAL: return ColumnType.Float;
			case Types.DOUBLE: case Types.FLOAT: case Types.DECIMAL: case Types.NUMERIC: case Types.BIGINT: return ColumnType.Double;
			default: return ColumnType.Text;
		}
	}
}
