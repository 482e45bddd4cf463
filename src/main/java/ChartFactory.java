import java.sql.DriverManager;

// Opens an SQL session (H2): in memory, or in the database file of that name
public class ChartFactory
{
	public static ChartState create(boolean inMemory, String name) throws Exception
	{
		// An H2 in-memory database lasts only while a connection to it stays open; the file form
		// keeps its data on disk.
		return new ChartState(DriverManager.getConnection((inMemory ? "jdbc:h2:mem:" : "jdbc:h2:") + name));
	}
}
