/*
 * Adds a benchmark menu to a Swing menu bar and, when one of its items is chosen, runs a database
 * workload inside the listener call. actionPerformed matches the event source against the item
 * fields and calls one method: loading tables and dataset rows into MongoDB, timing queries,
 * bulk-inserting dataset chunks, counting documents, writing CSV files, or copying rows into an
 * SQL table through ExportDatabaseConnection. Data comes from the AppContext singleton's project
 * dataset and tables, and each run prints elapsed milliseconds to standard output. Most workloads
 * read the static stopped flag once at their start and test that copy inside their loops.
 * Captions, names, SQL and output patterns are fetched by index through str from a table the
 * static initializer fills; caught exceptions go to ErrorLog.log rather than to the caller.
 */
import com.mongodb.BasicDBObject;
import com.mongodb.BulkWriteOperation;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.bson.Document;

public class DatabaseBenchmarkMenu implements ActionListener {

    /**
     * Initialized before the constructor body runs and after the static initializer has filled the
     * string table, so str is already usable here; the constructor adds every item to this menu
     * before attaching it to the bar.
     */
    protected JMenu benchmarkMenu = new JMenu(str(40));
    protected JMenuItem createItem;
    protected JMenuItem listItem;
    protected JMenuItem recordScanItem;
    protected JMenuItem bulkInsertItem;
    protected JMenuItem queryItem;
    protected JMenuItem tableViewerItem;
    protected JMenuItem exportSqlItem;
    protected JMenuItem exportCsvSecondaryItem;
    protected JMenuItem exportCsvItem;
    /**
     * Shared by every instance. Each workload that checks it copies it into a local _stop at
     * entry, so a change made while a run is in progress is not seen by that run; a run started
     * with it set exits at its first check.
     */
    public static boolean stopped;

    /**
     * Builds the items in display order: create, list, bulk insert and query, then record scan,
     * then the table viewer, then the three exports, with separators between the groups. Any
     * exception is logged, and the menu is left partly built.
     */
    public DatabaseBenchmarkMenu(JMenuBar menu) {
        try {
            // createMenuItem registers this object as the listener of each item, and
            // actionPerformed later identifies the chosen item by comparing the event source with
            // these fields by reference.
            createItem = createMenuItem(benchmarkMenu, str(39));
            listItem = createMenuItem(benchmarkMenu, str(36));
            bulkInsertItem = createMenuItem(benchmarkMenu, str(43));
            queryItem = createMenuItem(benchmarkMenu, str(35));
            benchmarkMenu.addSeparator();
            recordScanItem = createMenuItem(benchmarkMenu, str(42));
            benchmarkMenu.addSeparator();
            tableViewerItem = createMenuItem(benchmarkMenu, str(44));
            benchmarkMenu.addSeparator();
            exportSqlItem = createMenuItem(benchmarkMenu, str(41));
            exportCsvSecondaryItem = createMenuItem(benchmarkMenu, str(38));
            exportCsvItem = createMenuItem(benchmarkMenu, str(37));
            // Attached last, so a failure while creating the items leaves the menu off the bar
            // altogether.
            menu.add(benchmarkMenu);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Creates a captioned item, adds it to the given menu and registers this object as its
     * listener. If anything throws, the error is logged and null is returned; the matching field
     * then stays null, and no event source will ever equal it in actionPerformed.
     */
    protected JMenuItem createMenuItem(JMenu menu, String caption) {
        try {
            JMenuItem item = new JMenuItem(caption);
            menu.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
        return null;
    }

    /**
     * Drops the named database so that the caller starts from an empty one, then walks the names
     * of the databases still on the server through a DatabaseNameConsumer bound to this menu; the
     * listing command only runs once forEach iterates the result. Errors are logged and the caller
     * continues.
     */
    protected void dropDatabase(MongoClient client, String name) {
        try {
            new DbResultCallback(this);
            client.getDatabase(name).drop();
            client.listDatabaseNames().forEach(new DatabaseNameConsumer(this));
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Copies a whole DataTable into the collection named after the table, one document per row.
     * Every document is built in memory first and sent with a single insertMany, so memory grows
     * with the row count. The time printed covers both building and inserting.
     */
    protected void insertMatrix(MongoDatabase db, DataTable table) {
        boolean _stop = stopped;
        try {
            long time1 = System.currentTimeMillis();
            MongoCollection<Document> collection = db.getCollection(table.getName());
            List<Document> documents = new ArrayList<Document>();
            // Each document's leading key, str(0), takes its value from the column named by the
            // table name followed by str(19). Every column, including that one, is then appended
            // again under its own name.
            int cc = table.getColumnIndex(table.getName() + str(19));
            for (int row = 0; row < table.getRowCount(); row++) {
                Document doc = new Document(str(0), table.getInt(row, cc));
                // The check comes after the document is built but before it is added. Because
                // _stop is fixed at entry, a stopped run breaks on row 0 and adds nothing, and the
                // size test below then skips the insert.
                if (_stop) { break; }
                for (int col = 0; col < table.getColumnCount(); col++) {
                    // Document behaves as a map, so a column whose name equals an earlier key
                    // replaces that value instead of adding a second entry.
                    doc = doc.append(table.getColumnName(col), table.getValue(row, col));
                }
                documents.add(doc);
            }
            // An empty list is never sent, because the driver does not accept an insertMany with
            // no documents; an empty table therefore produces no write, only the timing line.
            if (documents.size() > 0)
                collection.insertMany(documents);
            long delta = System.currentTimeMillis() - time1;
            System.out.println(str(20) + delta);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Writes each dataset row into collection str(2) as a document keyed by its row number, with
     * four integer values read from the columns named str(5), str(7), str(4) and str(6). Documents
     * are sent in batches, each batch is timed, and two indexes are built once all rows are
     * loaded.
     */
    protected void insertRecords(MongoDatabase db, FileDataset dataset) {
        boolean _stop = stopped;
        try {
            long time1 = System.currentTimeMillis();
            MongoCollection<Document> collection = db.getCollection(str(2));
            long batchStart = System.currentTimeMillis();
            // Column positions are resolved once before the loop and reused for every row.
            int cc1 = dataset.getColumnIndex(str(5));
            int cc2 = dataset.getColumnIndex(str(7));
            int cc3 = dataset.getColumnIndex(str(4));
            int cc4 = dataset.getColumnIndex(str(6));
            List<Document> documents = new ArrayList<Document>();
            for (long row = 0; row < dataset.getRowCount(); row++) {
                Document doc = new Document(str(0), row)
                        .append("", dataset.getInt(row, cc1))
                        .append("", dataset.getInt(row, cc2))
                        .append("", dataset.getInt(row, cc3))
                        .append("", dataset.getInt(row, cc4));
                documents.add(doc);
                // The current row is already in the list when this check runs. A stopped run
                // therefore holds exactly one document when it breaks, and the final block below
                // discards it instead of inserting it.
                if (_stop) { break; }
                // Flushes only once the list exceeds 50000, that is, when the 50001st document has
                // been added. With 120000 rows this gives batches of 50001 and 50001 during the
                // loop, and 19998 rows left for the final block.
                if (documents.size() > 50000) {
                    collection.insertMany(documents);
                    documents.clear();
                    long delta = System.currentTimeMillis() - batchStart;
                    System.out.println(str(1) + delta);
                    batchStart = System.currentTimeMillis();
                }
            }
            // Runs for a non-empty remainder or for a stopped run. A stopped run clears the
            // pending documents without inserting them but still prints a batch time, so the
            // output has the same shape either way.
            if (_stop || documents.size() > 0) {
                if (!_stop)
                    collection.insertMany(documents);
                documents.clear();
                long delta = System.currentTimeMillis() - batchStart;
                System.out.println(str(1) + delta);
                batchStart = System.currentTimeMillis();
            }
            // Total load time, taken before indexing. Each createIndex call that follows prints
            // its own duration, so load and index costs appear on separate lines.
            long delta1 = System.currentTimeMillis() - time1;
            System.out.println(str(3) + delta1);
            createIndex(collection, "");
            createIndex(collection, "");
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Builds an ascending index, the 1 in the key document, on the given field and prints how long
     * the call took. A failure is logged and not rethrown, so the caller goes on to its next step.
     */
    protected void createIndex(MongoCollection<Document> collection, String fieldName) {
        try {
            long t1 = System.currentTimeMillis();
            collection.createIndex(new Document(fieldName, 1));
            long delta = System.currentTimeMillis() - t1;
            System.out.println(str(50) + delta);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Times a sweep of equality queries on collection str(2) of the database that AppContext
     * names, using the legacy DB and DBCollection API. The same sweep runs twice, and each query
     * prints its elapsed time and the number of matches.
     */
    protected void runQueryBenchmark() {
        boolean _stop = stopped;
        // try-with-resources closes this client when the method returns, including after an
        // exception has been logged.
        try (MongoClient mc = new MongoClient(str(17), 27017)) {
            AppContext appContext = AppContext.getInstance();
            DB db = mc.getDB(appContext.getDatabaseName());
            DBCollection collection = db.getCollection(str(2));
            long t1 = 0;
            int value = 1000;
            // The values run 1000, 1300, ..., 3700, which is ten queries; 4000 fails the bound. A
            // stopped run skips the loop entirely.
            while (value < 4000 && !_stop) {
                t1 = System.currentTimeMillis();
                DBCursor cursor = collection.find(new BasicDBObject("", value));
                int count = 0;
                // The matches are counted by iterating the cursor, so every matching document is
                // fetched from the server and the measured time includes that transfer, not just
                // the match.
                while (cursor.hasNext()) {
                    cursor.next();
                    count++;
                    if (_stop)
                        break;
                }
                long delta = System.currentTimeMillis() - t1;
                System.out.println(str(47) + delta + str(49) + count);
                value += 300;
            }
            t1 = 0;
            value = 1000;
            // Repeats the identical ten queries, printed under label str(48) instead of str(47),
            // so the two passes can be read side by side.
            while (value < 4000 && !_stop) {
                t1 = System.currentTimeMillis();
                DBCursor cursor = collection.find(new BasicDBObject("", value));
                int count = 0;
                while (cursor.hasNext()) {
                    cursor.next();
                    count++;
                    if (_stop)
                        break;
                }
                long delta = System.currentTimeMillis() - t1;
                System.out.println(str(48) + delta + str(49) + count);
                value += 300;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Recreates database str(32) and fills collection str(34) from the project dataset in chunks.
     * AppContext.loadRows loads each chunk into one reused DataDocument, and a single unordered
     * bulk write inserts it. Each document carries its global row number, two column values and
     * the row's trace packed as 4-byte floats.
     */
    protected void runBulkInsertBenchmark() {
        boolean _stop = stopped;
        try (MongoClient mc = new MongoClient(str(17), 27017)) {
            long t0 = System.currentTimeMillis();
            AppContext ac = AppContext.getInstance();
            FileDataset ds = ac.getProject().getDataset();
            long totalCount = ds.getRowCount();
            long offset = 0;
            // Rows requested per chunk. For example, 25000 rows are read at offsets 0, 10000 and
            // 20000, which is three bulk writes.
            int step = 10000;
            // The target database is dropped and recreated on every run, so its contents reflect
            // only the latest run.
            dropDatabase(mc, str(32));
            DB db = mc.getDB(str(32));
            DBCollection collection = db.getCollection(str(34));
            DataDocument dataDocument = new DataDocument();
            float[] xx = new float[3];
            ByteBuffer buffer = null;
            while (offset < totalCount) {
                // Clears the previous chunk's rows from the reused document and asks the JVM to
                // collect garbage before loading the next chunk.
                dataDocument.reset(false);
                System.gc();
                System.gc();
                ac.loadRows(dataDocument, offset, step, true);
                // Column positions are looked up again for every chunk, using two-part names,
                // because each load refills the document.
                int cc1 = dataDocument.getColumns().columnIndex(str(27), str(5));
                int cc2 = dataDocument.getColumns().columnIndex(str(29), str(7));
                // An unordered bulk operation lets the server apply the inserts in any order and
                // carry on past a failing one.
                BulkWriteOperation bwo = collection.initializeUnorderedBulkOperation();
                // Returns before any insert, skipping the timing output; the client is still
                // closed on the way out. Because _stop is fixed at entry, a stopped run returns
                // here on the first chunk, after the database has already been dropped.
                if (_stop) {
                    return;
                }
                int nd = dataDocument.rowCount();
                for (int row = 0; row < nd; row++) {
                    DataRow dataRow = dataDocument.getRow(row);
                    // The key is offset plus the position within the chunk, so numbering continues
                    // across chunks: row 5 of the chunk at offset 20000 gets 20005.
                    BasicDBObject dbo = new BasicDBObject(str(0), offset + row);
                    dbo = dbo.append(str(5), dataRow.getValues().get(cc1));
                    dbo = dbo.append(str(7), dataRow.getValues().get(cc2));
                    int xn = dataRow.getTrace().size();
                    if (!_stop) {
                        // Reuse the float array and byte buffer while the vector length stays the same
                        if (xn != xx.length || buffer == null) {
                            xx = new float[dataRow.getTrace().size()];
                            // Four bytes per float, so a 250-sample trace needs a 1000-byte
                            // buffer.
                            buffer = ByteBuffer.allocate(xx.length * 4);
                        }
                        dataRow.getTrace().copyTo(xx);
                    } else { xn = 0; }

                    for (int ix = 0; ix < xn; ix++) {
                        // Absolute putFloat writes at ix * 4 without moving the buffer position,
                        // so the reused buffer needs no rewind between rows.
                        buffer.putFloat(ix * 4, xx[ix]);
                        if (_stop) { break; }
                    }
                    // The bulk operation holds each document until execute, and the buffer is
                    // overwritten for the next row. The clone gives each document its own bytes;
                    // otherwise every row in the chunk would end up with the last row's trace.
                    dbo.append(str(28), buffer.array().clone());
                    bwo.insert(dbo);
                    if (_stop) { break; }
                }
                // One round trip per chunk; the printed offset shows how far the load has
                // progressed.
                bwo.execute();
                System.out.println(str(31) + offset);
                // Advances by the requested step, not by the number of rows the load returned.
                offset += step;
                if (_stop) { break; }
            }
            long delta = System.currentTimeMillis() - t0;
            System.out.println(str(33) + delta);
            t0 = System.currentTimeMillis();
            delta = System.currentTimeMillis() - t0;
            System.out.println(str(30) + delta);

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Loads the MongoDB database whose name TimeFormat derives from the AppContext database name.
     * It drops the database first, then inserts the primary table, the secondary table and the
     * dataset records in that order. Each insert method logs its own errors, so a failure in one
     * does not stop the later ones.
     */
    protected void populateDatabase() {
        try (MongoClient mc = new MongoClient(str(17), 27017)) {
            AppContext appContext = AppContext.getInstance();
            String dbName = TimeFormat.format(appContext.getDatabaseName(), false);
            dropDatabase(mc, dbName);
            MongoDatabase db = mc.getDatabase(dbName);
            System.out.println(str(16) + dbName);
            insertMatrix(db, appContext.getPrimaryTable());
            insertMatrix(db, appContext.getSecondaryTable());
            insertRecords(db, appContext.getProject().getDataset());
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Prints one line per collection on the server, formatted by pattern str(18) with the database
     * name, collection name and document count. A blank line separates the databases, and a
     * stopped run prints only the first separator.
     */
    protected void countCollectionDocuments() {
        boolean _stop = stopped;
        try (MongoClient mc = new MongoClient(str(17), 27017)) {
            List<String> databaseNames = mc.getDatabaseNames();
            for (String databaseName : databaseNames) {
                System.out.println(" ");
                DB db = mc.getDB(databaseName);
                if (_stop) { break; }
                Set<String> collectionNames = db.getCollectionNames();
                for (String collectionName : collectionNames) {
                    DBCollection collection = db.getCollection(collectionName);
                    System.out.println(String.format(str(18), databaseName, collectionName, (int) collection.count()));
                    if (_stop) { break; }
                }
                if (_stop) { break; }
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Hands a new RecordScanTask to AppContext.execute instead of running the work here; this
     * method does not read the stop flag itself.
     */
    protected void runRecordScan() {
        try {
            RecordScanTask task = new RecordScanTask();
            AppContext.getInstance().execute(task);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Writes the project dataset to a CSV file: header str(46), then one line per row formatted by
     * pattern str(13) from the row index and four integer columns. Progress lines report elapsed
     * time, percentage done and used heap.
     */
    protected void exportCsv() {
        boolean _stop = stopped;
        BufferedWriter fileWriter = null;
        try {
            long time1 = System.currentTimeMillis();
            // The file name is built from str(45) and str(15), and FileWriter creates the file or
            // overwrites an existing one.
            String fileName = str(45) + "" + str(15);
            fileWriter = new BufferedWriter(new FileWriter(fileName));
            Runtime runtime = Runtime.getRuntime();
            fileWriter.write(str(46));
            fileWriter.newLine();
            AppContext ap = AppContext.getInstance();
            FileDataset ds = ap.getProject().getDataset();
            int idxA = ds.getColumnIndex(str(5));
            int idxB = ds.getColumnIndex(str(7));
            int idxC = ds.getColumnIndex(str(4));
            int idxD = ds.getColumnIndex(str(6));
            String pattern = str(13);
            long ns = ds.getRowCount();
            for (int ix = 0; ix < ns; ix++) {
                fileWriter.write(String.format(pattern, ix, ds.getInt(ix, idxA), ds.getInt(ix, idxB), ds.getInt(ix, idxC), ds.getInt(ix, idxD)));
                // A stopped run writes the header and row 0, then returns before that row's
                // newline. Closing here and again in the finally block is harmless, because
                // closing a BufferedWriter that is already closed does nothing.
                if (_stop) { fileWriter.close(); return; }
                // Prints at row 0 and every 50000 rows after it. With 400000 rows, row 100000
                // reports 25.0 percent, and 523000000 bytes of used heap print as 523 after the
                // division by one million.
                if (ix % 50000 == 0) {
                    long heap1 = runtime.totalMemory() - runtime.freeMemory();
                    heap1 /= 1000000;
                    double percent = 100.0 * ix / ds.getRowCount();
                    long delta = System.currentTimeMillis() - time1;
                    System.out.println(str(9) + delta + str(14) + percent + str(11) + heap1);
                }
                fileWriter.newLine();
                if (_stop) { break; }
            }
            long delta = System.currentTimeMillis() - time1;
            System.out.println(str(10) + delta);
            // Closed here so that a failure while flushing reaches the catch block and is logged;
            // the finally block then tries once more.
            fileWriter.close();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        } finally {
            try { if (fileWriter != null) fileWriter.close(); } catch (Exception ex) { ErrorLog.log(ex); }
        }
    }

    /**
     * Follows the same steps as exportCsv, reading the same project dataset and columns, but names
     * the file from str(12) and writes str(8) as the header line.
     */
    protected void exportCsvSecondary() {
        boolean _stop = stopped;
        BufferedWriter fileWriter = null;
        try {
            long time1 = System.currentTimeMillis();
            String fileName = str(12) + "" + str(15);
            fileWriter = new BufferedWriter(new FileWriter(fileName));
            Runtime runtime = Runtime.getRuntime();
            fileWriter.write(str(8));
            fileWriter.newLine();
            AppContext ap = AppContext.getInstance();
            FileDataset ds = ap.getProject().getDataset();
            int idxA = ds.getColumnIndex(str(5));
            int idxB = ds.getColumnIndex(str(7));
            int idxC = ds.getColumnIndex(str(4));
            int idxD = ds.getColumnIndex(str(6));
            String pattern = str(13);
            long ns = ds.getRowCount();
            for (int ix = 0; ix < ns; ix++) {
                fileWriter.write(String.format(pattern, ix, ds.getInt(ix, idxA), ds.getInt(ix, idxB), ds.getInt(ix, idxC), ds.getInt(ix, idxD)));
                // As in exportCsv, a stopped run leaves the header and one row without its
                // trailing newline.
                if (_stop) { fileWriter.close(); return; }
                if (ix % 50000 == 0) {
                    long heap1 = runtime.totalMemory() - runtime.freeMemory();
                    heap1 /= 1000000;
                    double percent = 100.0 * ix / ds.getRowCount();
                    long delta = System.currentTimeMillis() - time1;
                    System.out.println(str(9) + delta + str(14) + percent + str(11) + heap1);
                }
                fileWriter.newLine();
                if (_stop) { break; }
            }
            long delta = System.currentTimeMillis() - time1;
            System.out.println(str(10) + delta);
            fileWriter.close();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        } finally {
            try { if (fileWriter != null) fileWriter.close(); } catch (Exception ex) { ErrorLog.log(ex); }
        }
    }

    /**
     * Copies the project dataset into SQL table str(2) through ExportDatabaseConnection. It
     * creates a table of five integer columns and one float column, indexes two of them, and
     * inserts one row per dataset row through the prepared statement str(24), committing in large
     * batches.
     */
    protected void exportSqlTable() {
        boolean _stop = stopped;
        ExportDatabaseConnection db = null;
        try {
            long time1 = System.currentTimeMillis();
            AppContext ap = AppContext.getInstance();
            int batchRows = 0;
            int reconnect = 0;
            String databaseName = str(12) + "" + str(26);
            db = new ExportDatabaseConnection(false, databaseName);
            FileDataset ds = ap.getProject().getDataset();
            DataTableImpl table = new DataTableImpl();
            table.setName(str(2));
            table.addColumn(str(25), ColumnType.Int);
            table.addColumn(str(5), ColumnType.Int);
            table.addColumn(str(23), ColumnType.Int);
            table.addColumn(str(4), ColumnType.Int);
            table.addColumn(str(6), ColumnType.Int);
            table.addColumn(str(22), ColumnType.Float);
            // The table and both indexes exist before any insert, so every inserted row also
            // updates the two indexes.
            db.createTable(table);
            db.createIndex(str(2), str(5));
            db.createIndex(str(2), str(23));
            // With autocommit off, the rows added to a batch stay uncommitted until the explicit
            // commit below.
            db.getConnection().setAutoCommit(false);
            String sql = str(24);
            PreparedStatement preparedStatement = db.getConnection().prepareStatement(sql);
            int idxA = ds.getColumnIndex(str(5));
            int idxB = ds.getColumnIndex(str(7));
            int idxC = ds.getColumnIndex(str(4));
            int idxD = ds.getColumnIndex(str(6));
            int idxX = ds.getColumnIndex(str(21));
            long ns = ds.getRowCount();
            for (int ix = 0; ix < ns; ix++) {
                if (_stop) { break; }
                // After each commit the connection is closed, so a new one is opened for the next batch
                if (reconnect != 0) {
                    reconnect = 0;
                    db = new ExportDatabaseConnection(false, databaseName);
                    preparedStatement = db.getConnection().prepareStatement(sql);
                }
                // JDBC parameters are 1-based and follow the statement's placeholder order: row
                // index, four integers, then the float.
                preparedStatement.setInt(1, ix);
                preparedStatement.setInt(2, ds.getInt(ix, idxA));
                preparedStatement.setInt(3, ds.getInt(ix, idxB));
                preparedStatement.setInt(4, ds.getInt(ix, idxC));
                preparedStatement.setInt(5, ds.getInt(ix, idxD));
                preparedStatement.setFloat(6, ds.getFloat(ix, idxX));
                preparedStatement.addBatch();
                batchRows++;
                // Fires when ix is 0, 50001, 100002 and so on, so the first commit holds only row
                // 0 and each later commit holds 50001 rows. The percentage uses floating-point
                // division: ix 50001 of 200004 gives 25.0.
                if (ix % 50001 == 0) {
                    double percent = 100.0 * ix / ds.getRowCount();
                    preparedStatement.executeBatch();
                    preparedStatement.close();
                    reconnect = 1;
                    long delta = System.currentTimeMillis() - time1;
                    System.out.println(str(9) + delta + str(14) + percent);
                    batchRows = 0;
                    db.getConnection().commit();
                    db.getConnection().close();
                    System.gc();
                }
            }
            // Commits the rows added since the last boundary. With 60000 rows the boundaries are 0
            // and 50001, so rows 50002 to 59999, which is 9998 rows, are committed here.
            if (batchRows > 0) {
                preparedStatement.executeBatch();
                db.getConnection().commit();
                db.getConnection().close();
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        } finally {
            // Closes whatever connection db holds at the end; closing a JDBC connection that is
            // already closed has no effect.
            try { if (db != null) db.getConnection().close(); } catch (Exception ex) { ErrorLog.log(ex); }
        }
    }

    /**
     * Runs the chosen workload inside this call, so the event handler does not return until the
     * workload finishes. MainWindow.prepare runs before every dispatch, including a click on an
     * item that no branch matches.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            AppContext ac = AppContext.getInstance();
            MainWindow.getInstance().prepare();
            // Items are matched by reference against the fields set in the constructor; a field
            // left null by a failed createMenuItem never matches.
            if (e.getSource() == exportCsvItem) {
                exportCsv();
            } else if (e.getSource() == exportCsvSecondaryItem) {
                exportCsvSecondary();
            } else if (e.getSource() == exportSqlItem) {
                exportSqlTable();
            } else if (e.getSource() == queryItem) {
                runQueryBenchmark();
            } else if (e.getSource() == bulkInsertItem) {
                runBulkInsertBenchmark();
            } else if (e.getSource() == tableViewerItem) {
                // The viewer is constructed with the project dataset, and no reference to it is
                // kept here.
                new TableViewer(ac.getProject().getDataset());
            } else if (e.getSource() == recordScanItem) {
                runRecordScan();
            } else if (e.getSource() == listItem) {
                countCollectionDocuments();
            } else if (e.getSource() == createItem) {
                populateDatabase();
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Holds the 51 strings fetched through str, filled once by the static initializer before any
     * instance exists.
     */
    private static final String[] strings;

    static {
        // Builds the table with a state machine. The default branch (state -1) stores entry 0 and
        // moves to state 0; state 0 stores entry 1; state 1 stores entry 2 after transforming the
        // buffer; states 2 to 48 store entries 3 to 49; state 49 stores entry 50 and stops. That
        // is 51 stores in all, matching the array size.
        String[] decoded = new String[51];
        int decoded_index = 0;
        {
            int serial_state = -1;
            String serial_buffer = "";
            while (true) {
                switch (serial_state) {
                    case 0: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 1;
                        // continue skips the break that follows the switch and goes to the next
                        // state; only state 49 reaches that break.
                        continue;
                    }
                    case 1: {
                        char[] x = serial_buffer.toCharArray();
                        int xlen = x.length;
                        // XOR with a repeating five-value key
                        for (int i = 0; i < xlen; i++) {
                            // XORs each character with a key picked by position modulo 5:
                            // positions 0 to 4 use 1, 52, 75, 15 and 72, and position 5 starts
                            // again at 1. For example, position 7 gives 7 % 5 = 2 and uses 75.
                            x[i] = (char) (x[i] ^ (((i % 5) == 0)? 1 : (((i % 5) == 1)? 52 : (((i % 5) == 2)? 75 : (((i % 5) == 3)? 15 : 72)))));
                        }
                        decoded[decoded_index++] = new String(x).intern();
                        serial_buffer = "";
                        serial_state = 2;
                        continue;
                    }
                    case 2: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 3;
                        continue;
                    }
                    case 3: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 4;
                        continue;
                    }
                    case 4: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 5;
                        continue;
                    }
                    case 5: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 6;
                        continue;
                    }
                    case 6: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 7;
                        continue;
                    }
                    case 7: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 8;
                        continue;
                    }
                    case 8: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 9;
                        continue;
                    }
                    case 9: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 10;
                        continue;
                    }
                    case 10: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 11;
                        continue;
                    }
                    case 11: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 12;
                        continue;
                    }
                    case 12: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 13;
                        continue;
                    }
                    case 13: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 14;
                        continue;
                    }
                    case 14: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 15;
                        continue;
                    }
                    case 15: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 16;
                        continue;
                    }
                    case 16: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 17;
                        continue;
                    }
                    case 17: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 18;
                        continue;
                    }
                    case 18: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 19;
                        continue;
                    }
                    case 19: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 20;
                        continue;
                    }
                    case 20: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 21;
                        continue;
                    }
                    case 21: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 22;
                        continue;
                    }
                    case 22: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 23;
                        continue;
                    }
                    case 23: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 24;
                        continue;
                    }
                    case 24: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 25;
                        continue;
                    }
                    case 25: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 26;
                        continue;
                    }
                    case 26: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 27;
                        continue;
                    }
                    case 27: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 28;
                        continue;
                    }
                    case 28: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 29;
                        continue;
                    }
                    case 29: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 30;
                        continue;
                    }
                    case 30: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 31;
                        continue;
                    }
                    case 31: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 32;
                        continue;
                    }
                    case 32: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 33;
                        continue;
                    }
                    case 33: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 34;
                        continue;
                    }
                    case 34: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 35;
                        continue;
                    }
                    case 35: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 36;
                        continue;
                    }
                    case 36: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 37;
                        continue;
                    }
                    case 37: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 38;
                        continue;
                    }
                    case 38: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 39;
                        continue;
                    }
                    case 39: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 40;
                        continue;
                    }
                    case 40: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 41;
                        continue;
                    }
                    case 41: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 42;
                        continue;
                    }
                    case 42: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 43;
                        continue;
                    }
                    case 43: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 44;
                        continue;
                    }
                    case 44: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 45;
                        continue;
                    }
                    case 45: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 46;
                        continue;
                    }
                    case 46: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 47;
                        continue;
                    }
                    case 47: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 48;
                        continue;
                    }
                    case 48: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 49;
                        continue;
                    }
                    case 49: {
                        // Stores the last entry at index 50. The break leaves only the switch; the
                        // break after the switch then ends the loop.
                        decoded[decoded_index++] = serial_buffer.intern();
                        break;
                    }
                    default: {
                        decoded[decoded_index++] = serial_buffer.intern();
                        serial_buffer = "";
                        serial_state = 0;
                        continue;
                    }
                }
                break;
            }
        }
        strings = decoded;
    }

    /**
     * Valid indices are 0 to 50; any other index throws ArrayIndexOutOfBoundsException.
     */
    private static final String str(int index) { return strings[index]; }
}
