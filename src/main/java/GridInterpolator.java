/**
 * Inverse-distance-weighted interpolation of scattered values onto a grid.
 */
public class GridInterpolator {
    /**
     * fillGrid reads this flag once at its start, so setting it during a fill does not stop that
     * fill.
     */
    public static boolean cancelled = false;
    /**
     * buildTable queries whichever chart is current at the moment of each call.
     */
    public static ChartState currentSource() { return ChartRegistry.getInstance().getCurrentChart(); }
    /**
     * Each grid node gets the weighted mean of the point values, with weight (1000 / (1000 +
     * d²))². The grid's overall mean is then subtracted so the result centers on zero. A distance
     * of 0 gives weight 1, and d² = 1000 gives 0.5² = 0.25.
     */
    public static void fillGrid(ValueGrid grid, String xField, String yField, String zField, String filter, double waterDepthZ) {
        boolean stop = cancelled;
        try {
            // If buildTable returns null, the next line throws. The exception is logged and the
            // grid is left unchanged.
            DataTable data = buildTable(xField, yField, zField, filter);
            int n = data.getRowCount();
            // Nothing to interpolate, the grid stays as it is
            if (stop || n < 1)
                return;
            double[] xSrc = new double[n];
            double[] ySrc = new double[n];
            double[] zSrc = new double[n];
            int xIndex = data.getColumnIndex("");
            int yIndex = data.getColumnIndex("");
            int zIndex = data.getColumnIndex("");
            // For example, z = 5 with waterDepthZ = 1000 becomes -10. A waterDepthZ of 0 produces
            // infinite or NaN values.
            for (int i = 0; i < data.getRowCount(); i++) {
                xSrc[i] = data.getNumber(i, xIndex);
                ySrc[i] = data.getNumber(i, yIndex);
                // scale by the water depth and flip the sign
                zSrc[i] = -2000.0 * data.getNumber(i, zIndex) / waterDepthZ;
            }
            // Accumulates every node value for the mean subtracted in the second pass.
            double sum = 0.0;
            float[][] values = grid.getValues();
            // The grid's index ranges may not start at 0, so these minima shift indexes into the
            // zero-based values array.
            int xMin = grid.getMinXIndex();
            int yMin = grid.getMinYIndex();
            for (int x = grid.getMinXIndex(); x <= grid.getMaxXIndex(); x++) {
                for (int y = grid.getMinYIndex(); y <= grid.getMaxYIndex(); y++) {
                    double X = grid.getX(x, y);
                    double Y = grid.getY(x, y);
                    double sumV = 0;
                    // The tiny starting weight keeps the division defined even if every weight
                    // underflows to zero.
                    double sumW = 1e-60;
                    for (int i = 0; i < n; i++) {
                        double dx = xSrc[i] - X;
                        double dy = ySrc[i] - Y;
                        double squaredW = 1000 / (1000 + dx * dx + dy * dy);
                        double w = squaredW * squaredW;
                        sumV += zSrc[i] * w;
                        sumW += w;
                    }
                    sum += sumV / sumW;
                    values[x - xMin][y - yMin] = (float) (sumV / sumW);
                }
            }

            // Divides by the node count. For example, a 10 × 20 grid averages over 200 values.
            double average = sum / (grid.getXCount() * grid.getYCount());
            for (int x = grid.getMinXIndex(); x <= grid.getMaxXIndex(); x++) {
                for (int y = grid.getMinYIndex(); y <= grid.getMaxYIndex(); y++) {
                    values[x - xMin][y - yMin] -= (float)average;
                }
            }
        }
        catch (Exception e){
            ErrorLog.log(e);
        }
    }
    /**
     * fillGrid logs its own errors, so a grid is returned even when filling failed.
     */
    public static ValueGrid computeGrid(String xField, String yField, String zField, String filter, double waterDepthZ) {
        try {
            ValueGrid grid = AppContext.getInstance().createGrid();
            fillGrid(grid, xField, yField, zField, filter, waterDepthZ);
            return grid;
        } catch(Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    /**
     * Returns null when the current chart has no table named by filter. Otherwise it formats a
     * query from the three field names and filter, then copies only rows where x, y and z all have
     * values. The output holds the coordinates, a mean-centered z and, under zField's name, the
     * raw z.
     */
    public static DataTable buildTable(String xField, String yField, String zField, String filter) {
        try {
            if (!currentSource().hasTable(filter))
                return null;
            String SQL = String.format(strings[1],
                    xField,
                    yField,
                    zField,
                    filter);
            DataTable table = currentSource().query(filter, SQL, Format.B);
            DataTableImpl dataTable = new DataTableImpl();
            dataTable.setName(strings[0]);
            int xColumn = dataTable.addColumn("", ColumnType.Double);
            int yColumn = dataTable.addColumn("", ColumnType.Double);
            int dataColumn = dataTable.addColumn("", ColumnType.Double);
            int targetColumn = dataTable.addColumn(zField, ColumnType.Double);
            int row = 0;
            double totalValue = 0;
            for (int i = 0; i < table.getRowCount(); i++) {
                // True while the row has every value needed; any missing value drops the row.
                boolean filtered = true;
                if (filtered && !table.hasValue(i, table.getColumnIndex(xField)))
                    filtered = false;
                if (filtered && !table.hasValue(i, table.getColumnIndex(yField)))
                    filtered = false;

                if (filtered && !table.hasValue(i, table.getColumnIndex(zField)))
                    filtered = false;
                if (filtered) {
                    row = dataTable.addRow();
                    double value = table.getNumber(i, table.getColumnIndex(zField));
                    // The raw total feeds the mean computed after the loop.
                    totalValue += value;
                    // Copy data
                    dataTable.setNumber(row, xColumn, table.getNumber(i, table.getColumnIndex(xField)));
                    dataTable.setNumber(row, yColumn, table.getNumber(i, table.getColumnIndex(yField)));
                    dataTable.setNumber(row, dataColumn, value);
                    dataTable.setNumber(row, targetColumn, value);
                }
            }
            // The 1e-10 term prevents division by zero, so an empty table gives a mean of 0. For
            // example, values 2, 4 and 6 give 12 / 3.0000000001, about 4.
            double averageValue = totalValue / (1e-10 + dataTable.getRowCount());
            // Subtract the mean value
            for (int i = 0; i < dataTable.getRowCount(); i++) {
                double value = dataTable.getNumber(i, dataColumn);
                dataTable.setNumber(i, dataColumn, value - averageValue);

            }
            return dataTable;
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    /**
     * Index 0 names the built table and index 1 is the query format.
     */
    private static final String[] strings = decode(new String[]{
        "",
        "",
    });

    /**
     * Same positional XOR scheme with five keys, applied once per string.
     */
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0: key = 58; break;
                    case 1: key = 35; break;
                    case 2: key = 94; break;
                    case 3: key = 84; break;
                    default: key = 65; break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }
}
