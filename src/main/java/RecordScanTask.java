/**
 * Scans one column of the current project's dataset row by row as a long-running task, reporting
 * progress to the given listener and finishing the dataset at the end. It returns true on a full
 * pass, and on any exception it logs the error, keeps its message as the description and returns
 * false.
 */
public class RecordScanTask extends PersistentItem {
    public RecordScanTask() {
        visible = true;
        label = strings[0];
        selected = false;
        width = 512;
    }

    @Override
    public boolean accepts(ProgressListener task) {
        try {
            // The dataset is fetched again on every run, and the column is looked up by the name
            // stored in strings[1].
            var dataset = AppContext.getInstance().getProject().getDataset();
            var totalRows = dataset.getRowCount();
            var columnIndex = dataset.getColumnIndex(strings[1]);
            long rowIndex = 0;
            // With zero rows the loop is skipped, so no division by zero happens and finish is
            // still called.
            while (rowIndex < totalRows) {
                dataset.read(rowIndex, columnIndex, 0);
                // Reports progress every 100000 rows.
                if ((rowIndex % 100000L) == (0L)) {
                    // 100D makes this floating-point division. With 250000 rows it reports 0, 40
                    // and 80 percent at rows 0, 100000 and 200000, and the loop never reports 100.
                    task.setProgress(100D * rowIndex / totalRows);
                }
                rowIndex++;
            }
            // Reached only when every row has been read without throwing.
            dataset.finish();
            return true;
        } catch(Exception e) {
            ErrorLog.log(e);
            this.description = e.getMessage();
            enabled = true;
            return false;
        }
    }

    @Override
    protected void onLoaded() {
    }

    private static final String[] strings;

    // Builds the XOR-masked string table used by this class.
    static {
        var table = new String[2];
        var target = table;
        var index = 0;
        var encoded = "";
        var step = -1;
        while (true) {
            var currentStep = step;
            var chars = encoded.toCharArray();
            for (var pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 29;
                        break;
                    case 1:
                        key = 52;
                        break;
                    case 2:
                        key = 57;
                        break;
                    case 3:
                        key = 16;
                        break;
                    default:
                        key = 79;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            var decoded = new String(chars).intern();
            switch (currentStep) {
                case 0:
                    target[index] = decoded;
                    strings = table;
                    break;
                default:
                    target[index] = decoded;
                    target = table;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
    }
}
