/*
 * Turns a DataTable's shape into SQL DDL on the subclass's connection. createTable rebuilds the
 * table empty from its columns, createIndex adds a one-column index, and sqlType maps each
 * ColumnType to an SQL type name. Nothing here opens the connection, so connection must be set
 * before either call.
 */
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;

/*
A JDBC database that the program writes tables to: the connection that
a subclass opens from its URL, and the tables and indexes it makes there
*/

public abstract class BaseDatabase
{
	protected String prefix, path, urlPrefix, databaseName, url;
	protected Connection connection;
	protected boolean ready, connected;

	public Connection getConnection()
	{
		return connection;
	}

	// Makes the table anew with the name and columns of the given one, each column of the SQL type of its ColumnType
	public void createTable(DataTable table) throws Exception
	{
		ArrayList<String> columns = new ArrayList<>();
		for (int column = 0; column < table.getColumnCount(); column++)
			columns.add(table.getColumnName(column) + " " + sqlType(table.getColumnType(column)));
		try (Statement statement = connection.createStatement())
		{
			// Dropping first means any rows the table held are lost. Only the structure is made
			// here; no rows are copied.
			statement.execute("DROP TABLE IF EXISTS " + table.getName());
			statement.execute("CREATE TABLE " + table.getName() + " (" + String.join(", ", columns) + ")");
		}
	}

	public void createIndex(String table, String column) throws Exception
	{
		try (Statement statement = connection.createStatement())
		{
			// The index is named table_column, so indexing the same pair a second time fails on
			// the existing name.
			statement.execute("CREATE INDEX " + table + "_" + column + " ON " + table + " (" + column + ")");
		}
	}

	protected static String sqlType(ColumnType type)
	{
		switch (type)
		{
			case Int: return "INTEGER";
			case Short: return "SMALLINT";
			// FloatIBM shares REAL with Float. Every type not listed, such as Text, becomes
			// VARCHAR.
			case Float: case FloatIBM: return "REAL";
			case Double: return "DOUBLE PRECISION";
			default: return "VARCHAR";
		}
	}
}
