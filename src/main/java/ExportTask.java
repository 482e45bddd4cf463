/*
 * Recalculates one column of the project dataset from a formula stored in xmlState, whose left
 * side of '=' names the target column. accepts checks that the column exists, then works through
 * the dataset in blocks of 5000 rows. Each block is copied into a temporary table, a new
 * ChartState executes the formula statement, a query reads back the target column, and the values
 * are written to the same row positions in the dataset. Failures are logged, the message is kept
 * in description, and false is returned.
 */
import java.util.ArrayList;

/**
 * Recalculates specific database field based on values for the other fields.
 */
public class ExportTask extends PersistentItem {

    /**
     * Constructor
     */
    public ExportTask() {
        super();

        visible = true;
        label = strings[9];
        selected = false;
        width = 512;
        // runCount is static and shared by all instances; it only grows when
        // AppContext.countInstances is set.
        if (AppContext.countInstances)
            runCount++;
    }

    public static int runCount;

    @Override
    public boolean accepts(ProgressListener progress) {
        // runCount is read once here. If it is nonzero, the loop returns dirty on its first pass
        // before any row is read.
        int condition = runCount;
        ChartState result = null;
        try {
            String formula = xmlState.getString(strings[7], "");
            ArrayList<String> data = TimeFormat.split(formula, '=');
            // A formula that splits into fewer than two pieces on '=' has no target and is
            // rejected without touching the data.
            if (data.size() < 2)
                return false;
            String firstField = data.get(0);
            String name = TimeFormat.clean(firstField);
            System.out.println(strings[1] + name);

            FileDataset source = AppContext.getInstance().getProject().getDataset();
            // An unknown target column ends the run with false after printing its name.
            if (!source.hasColumn(name)) {
                System.out.println(strings[2] + name);
                return false;
            }
            progress.setMessage(strings[0]);
            DataTable subset = new DataTableImpl();
            subset.setName(strings[6]);
            // Rows processed per pass; each pass reuses the subset table and uses a fresh
            // ChartState.
            int block = 5000;
            long start = 0;
            String statement = strings[5] + formula;
            String query = strings[4] + name + strings[8];
            while (start < source.getRowCount()) {
                if (condition != 0)
                    return dirty;
                // A set dirty flag ends the run early with true.
                if (dirty)
                    return true;
                // Percent done before this block. For example, start 10000 of 40000 rows gives
                // 25.0.
                progress.setProgress(100.0 * start / source.getRowCount());
                subset.clear(false);
                // Loads up to block rows starting at start into the cleared subset.
                source.readRows(subset, start, block);
                result = ChartFactory.create(true, strings[3]);
                result.addTable(subset);
                result.indexTable(subset, 0);
                result.execute(statement);

                // The result is capped at block + 1000 rows, which is 6000. Row i of the result is
                // written to dataset row start + i, so the query must return one row per input row
                // in source order.
                DataTable filtered = result.queryLimited(strings[6], query, block + 1000);
                int destinationIndex = source.getColumnIndex(name);
                ColumnType type = source.getColumnType(destinationIndex);
                int recalculatedIndex = filtered.getColumnIndex(name);
                for (int i = 0; i < filtered.getRowCount() && condition == 0; i++) {
                    // Float columns are written with setFloat; every other type is written with
                    // setDouble.
                    if (type != ColumnType.Float)
                        source.setDouble(start + i, destinationIndex, filtered.getDouble(i, recalculatedIndex));
                    else {
                        source.setFloat(start + i, destinationIndex, filtered.getFloat(i, recalculatedIndex));
                        if (condition != 0)
                            source.setDouble(start + i, destinationIndex, filtered.getDouble(i, recalculatedIndex));
                    }
                }
                // Drops and closes this block's chart so the next block starts from a fresh one.
                result.dropTable(strings[6]);
                result.close();
                result = null;
                System.gc();
                System.gc();
                System.gc();
                start += block;
                if (condition != 0)
                    break;
            }

        } catch (Exception e) {
            ErrorLog.log(e);
            // The chart of the failing block is closed too; an error while closing is only logged.
            try {
                if (result != null)
                    result.close();
            } catch (Exception x) {
                ErrorLog.log(x);
            }
            description = e.getMessage();
            enabled = true;
            return false;
        }
        return true;
    }

    @Override
    protected void onLoaded() { }
    /**
     * Decoded once when the class initializes; indexes 0 through 9 are used above.
     */
    private static final String[] strings = decode(new String[]{
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
    });

    /**
     * Cycles through five XOR keys by character position. For example, position 6 uses key 35.
     */
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0: key = 67; break;
                    case 1: key = 35; break;
                    case 2: key = 125; break;
                    case 3: key = 84; break;
                    default: key = 80; break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }

}
