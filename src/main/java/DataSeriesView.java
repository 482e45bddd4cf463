/*
 * Exposes a single-series chart source built from one DataDocument. load copies each selected
 * item's trace into a reused float buffer, passes it to a ValueCache and writes it back to the
 * trace. The other accessors then report series 0 as the loaded document. Its display text comes
 * from a six-entry string table that is built when the class loads.
 */
import javax.swing.JComponent;

/**
 * Menu metadata comes from strings[1] to strings[3], and series labels from strings[4] and
 * strings[5].
 */
public class DataSeriesView extends BaseItem implements ChartListener {
    @Override
    public String getDisplayName() {
        return strings[0];
    }

    public DataSeriesView() {
        try {
            name = strings[2];
            category = strings[1];
            description = strings[3];
            // A failure while setting these fields is logged, and the partly built object is kept.
            enabled = true;
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    public void onSelect(Object selectedObject) {
    }

    @Override
    public boolean canExport() {
        return false;
    }

    @Override
    public JComponent createComponent() throws Exception {
        return null;
    }

    @Override
    public void reset() {
    }

    public int getSeriesCount() {
        return 1;
    }

    /**
     * Returns true only for series 0 once load has set a document; any other index gives false
     * rather than an error.
     */
    public boolean hasData(int seriesIndex) throws Exception {
        try {
            return seriesIndex == 0 && document != null;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Index 0 gets the series label and every other index, including negative ones, gets the
     * fallback label.
     */
    public String getLabel(int seriesIndex) throws Exception {
        try {
            return seriesIndex == 0 ? strings[4] : strings[5];
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public DataDocument getDocumentAt(int seriesIndex) throws Exception {
        try {
            return seriesIndex == 0 ? document : null;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Stores document before the loop, so it stays set even if a later item throws. A null doc
     * fails on doc.size() and is caught below.
     */
    protected void load(DataDocument doc) throws Exception {
        try {
            document = doc;
            for (var index = 0; index < doc.size(); index++) {
                var item = doc.getItem(index);
                if (!item.isSelected()) {
                    continue;
                }
                var dataSeries = item.getTrace();
                // The buffer is reallocated only when it is missing or the trace length differs.
                // Traces of 100, 100 and 80 samples allocate on the first and third items only.
                if (values == null) {
                    values = new float[dataSeries.size()];
                }
                if (values.length != dataSeries.size()) {
                    values = new float[dataSeries.size()];
                }
                // Every selected item overwrites the same buffer, so after the loop it holds the
                // last selected item's samples.
                dataSeries.copyTo(values);
                valueBuffer.update(values);
                dataSeries.setValues(values, values.length);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            valid = false;
            errorMessage = e.getMessage();
        }

    }

    protected ValueCache valueBuffer = new ValueCache();

    protected DataDocument document = null;
    /**
     * A scratch buffer shared by every load call, sized to the most recent trace.
     */
    protected float[] values = null;

    private static final String[] strings;
    public static int guardDepth;

    // Builds the XOR-masked string table used by this class.
    static {
        var table = new String[6];
        var target = table;
        var index = 0;
        var encoded = "";
        var step = -1;
        // Works like a small state machine: step -1 fills slot 0, and steps 0 to 3 fill slots 1 to
        // 4. Step 4 fills slot 5 and assigns strings, which ends the loop.
        while (true) {
            var currentStep = step;
            var chars = encoded.toCharArray();
            for (var pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 51;
                        break;
                    case 1:
                        key = 99;
                        break;
                    case 2:
                        key = 104;
                        break;
                    case 3:
                        key = 51;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            var decoded = new String(chars).intern();
            switch (currentStep) {
                case 0:
                    target[index] = decoded;
                    target = table;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    target[index] = decoded;
                    target = table;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    target[index] = decoded;
                    target = table;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue;
                case 3:
                    target[index] = decoded;
                    target = table;
                    index = 5;
                    encoded = "";
                    step = 4;
                    continue;
                case 4:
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
