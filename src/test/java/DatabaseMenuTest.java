/*
 * Drives DatabaseBenchmarkMenu's items on the Swing thread against an in-memory MongoDB server on
 * localhost:27017. Each item is checked for what it leaves on the server and what it prints or
 * logs. Each test starts a fresh server and client and loads the small "survey" project. click
 * swaps System.out and System.err around a synchronous doClick, so the printed lines and logged
 * errors can be compared. The last test instead runs BaseDatabase's table and index creation on an
 * in-memory H2 database.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.bson.Document;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

// The database menu's jobs, clicked on the main window against an in-memory MongoDB on this machine's port 27017, where the menu looks
class DatabaseMenuTest
{
	@TempDir
	Path folder;

	/**
	 * This is a process-wide singleton: each test loads a project into it and close() closes it
	 * again.
	 */
	AppContext context = AppContext.getInstance();
	/**
	 * JUnit makes a new instance for each test method, so every test gets its own empty memory
	 * backend.
	 */
	MongoServer server = new MongoServer(new MemoryBackend());
	MongoClient client;
	DatabaseBenchmarkMenu menu;
	/**
	 * Set by click to everything the last click wrote to System.err.
	 */
	String err;

	// A project "survey" of two primary stations, one secondary and three traces; its traces have a column of the hidden name ""
	@BeforeEach
	void open() throws Exception
	{
		// The port must be 27017 because the menu's own client connects there.
		server.bind("localhost", 27017);
		client = new MongoClient("localhost", 27017);
		Path project = folder.resolve("survey");
		Files.createDirectories(project);
		Files.writeString(project.resolve(Project.PRIMARY), "id:Int\tx:Double\n1\t10.5\n2\t20.5\n");
		Files.writeString(project.resolve(Project.SECONDARY), "id:Int\n7\n");
		// The second column has the empty name, which the record scan item reads in every row.
		Files.writeString(project.resolve(Project.TRACES), "shot:Int\t:Int\tpick:Float\n1\t7\t0.5\n2\t7\t0.25\n2\t8\t0.75\n");
		context.load(project.toString(), true);
		menu = (DatabaseBenchmarkMenu) Gui.menu(DatabaseBenchmarkMenu.class);
	}

	@AfterEach
	void close()
	{
		context.close();
		client.close();
		server.shutdownNow();
	}

	// Clicks the item and gives the lines it printed; what it logged goes to err
	List<String> click(JMenuItem item) throws Exception
	{
		PrintStream out = System.out, log = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream(), logged = new ByteArrayOutputStream();
		// Both streams are swapped before the click and restored in finally, so a failing click
		// still leaves the console as it was.
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(logged, true));
		try
		{
			// invokeAndWait blocks until the handler returns on the event thread, so output
			// written during the handler is complete when captured.
			SwingUtilities.invokeAndWait(item::doClick);
		}
		finally
		{
			System.setOut(out);
			System.setErr(log);
		}
		err = logged.toString();
		// Lines come without terminators, and no output gives an empty list.
		return printed.toString().lines().toList();
	}

	void seed(String database, String collection, int documents)
	{
		// MongoDB creates the database and collection on the first insert, so seeding 0 documents
		// would create neither.
		for (int i = 0; i < documents; i++)
			client.getDatabase(database).getCollection(collection).insertOne(new Document("i", i));
	}

	List<String> databases()
	{
		return client.listDatabaseNames().into(new ArrayList<>());
	}

	// The project's database is dropped and the names left are listed; the inserts then stop at the collection names:
	// the project's station tables have none (empty) and the traces' one is hidden (empty)
	@Test
	void fillDropsTheProjectsDatabaseListsTheOthersAndStopsAtTheHiddenCollectionNames() throws Exception
	{
		seed("survey", "old", 2);
		seed("other", "kept", 1);
		// The printed names still include "survey", while afterwards the server holds only
		// "other".
		List<String> printed = click(menu.createItem);
		assertEquals(List.of("other"), databases());
		assertEquals(List.of("other", "survey"), printed);
		assertTrue(err.contains("collectionName is not empty"), err);
	}

	// The line format is hidden (empty): a line " " for each database, an empty one for each of its collections
	@Test
	void countPrintsALineForEachDatabaseAndEachCollection() throws Exception
	{
		seed("survey", "a", 3);
		seed("survey", "b", 1);
		// One database with two collections gives one " " line followed by two empty ones.
		assertEquals(List.of(" ", "", ""), click(menu.listItem));
		assertEquals("", err);
	}

	// Bulk writes to a database of hidden name, query reads a collection of hidden name: both stop there and leave the server as it was
	@Test
	void bulkAndQueryStopAtTheHiddenNames() throws Exception
	{
		seed("survey", "a", 3);
		assertEquals(List.of(), click(menu.bulkInsertItem));
		assertTrue(err.contains("databaseName is not empty"), err);
		assertEquals(List.of(), click(menu.queryItem));
		assertTrue(err.contains("collectionName is not empty"), err);
		// Neither item changed anything: the database and its three seeded documents are still
		// there.
		assertEquals(List.of("survey"), databases());
		assertEquals(3, client.getDatabase("survey").getCollection("a").countDocuments());
	}

	// With no server the client waits for one, then the item logs the timeout and prints nothing
	@Test
	void withNoServerAnItemLogsTheTimeout() throws Exception
	{
		// With the server gone, the item's call waits for the client's server selection timeout
		// before failing.
		server.shutdownNow();
		assertEquals(List.of(), click(menu.listItem));
		assertTrue(err.contains("MongoTimeoutException"), err);
	}

	// The record scan item's read pass reads the column of the hidden name "" in every row; where the dataset has none it fails
	@Test
	void settingsReadPassRunsOverTheDatasetAndFailsWithoutItsColumn() throws Exception
	{
		TaskController bar = TaskController.getInstance();
		click(menu.recordScanItem);
		// The worker becomes null once the scan has finished, so the bar's value is final.
		Gui.waitUntil(() -> bar.worker == null);
		// A value of 100 means the read pass got through all three rows.
		assertEquals(100, bar.getValue());
		// Column 1 is the empty-named column, so the second scan's lookup fails, the bar stays at
		// 0 and its text carries the error.
		context.getProject().getDataset().removeColumn(1);
		click(menu.recordScanItem);
		Gui.waitUntil(() -> bar.worker == null);
		assertEquals(0, bar.getValue());
		assertTrue(bar.getString().contains("out of bounds"), bar.getString());
	}

	@Test
	void tableViewerShowsTheDataset() throws Exception
	{
		click(menu.tableViewerItem);
		JInternalFrame frame = null;
		// Frames are matched by title, and the dataset's frame is titled with the trace file's
		// name.
		for (JInternalFrame open : MainWindow.getInstance().desktop.getAllFrames())
			if (open.getTitle().equals(Project.TRACES))
				frame = open;
		JTable table = Gui.find(JTable.class, frame);
		assertEquals(3, table.getRowCount());
		assertEquals(List.of("shot", "", "pick"), List.of(table.getColumnName(0), table.getColumnName(1), table.getColumnName(2)));
		// Row 2, column 2 is the third trace's pick 0.75, returned as a Float.
		assertEquals(0.75f, table.getValueAt(2, 2));
		frame.dispose();
	}

	// The SQL export's table and indexes, made in an H2 database as the export makes them, take its batch of rows; a new export starts on an empty table
	@Test
	void sqlTableTakesTheExportsRows() throws Exception
	{
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:export"))
		{
			// An empty anonymous subclass lets the base's createTable and createIndex run on the
			// H2 connection set directly.
			BaseDatabase db = new BaseDatabase() { };
			db.connection = connection;
			DataTableImpl table = new DataTableImpl();
			table.setName("traces");
			table.addColumn("shot", ColumnType.Int);
			table.addColumn("pick", ColumnType.Float);
			db.createTable(table);
			db.createIndex("traces", "shot");
			PreparedStatement insert = connection.prepareStatement("INSERT INTO traces (shot, pick) VALUES (?, ?)");
			insert.setInt(1, 4);
			insert.setFloat(2, 0.5f);
			insert.addBatch();
			insert.executeBatch();
			ResultSet rows = connection.createStatement().executeQuery("SELECT shot, pick FROM traces");
			assertTrue(rows.next());
			assertEquals(List.of(4, 0.5f), List.of(rows.getInt(1), rows.getFloat(2)));
			// Creating the same table again leaves it with no rows, as at the start of a new
			// export.
			db.createTable(table);
			rows = connection.createStatement().executeQuery("SELECT COUNT(*) FROM traces");
			rows.next();
			assertEquals(0, rows.getInt(1));
		}
	}
}
