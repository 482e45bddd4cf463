/**
 * Builds a contour data series from five grids that share one layout and are loaded at the current
 * cell size. For every cell it derives binCount levels that step down from the cell's value, and
 * it classifies each level against the cell's lower and upper bounds. accepts first scans the
 * upper and value grids to size the bins, then allocates the shared level and row buffers, defines
 * an eight-column integer schema, and adds one document per grid row. The static labels array
 * supplies every column name, the title suffix and the default label, so its indexes must stay in
 * step with the schema lookups.
 */
public class ContourSurface extends PersistentItem
{
	/**
	 * Cell width and height are passed to every GridStore.loadGrid call in accepts, so all five
	 * grids are loaded at the same resolution.
	 */
	protected double cellHeight = 100.0;
	protected double cellWidth = 100.0;
	/**
	 * This is the default bin count. accepts replaces it with 5 plus the scanned range divided by
	 * binStep unless the scan is skipped, and the result sizes both buffers and each cell's
	 * series.
	 */
	protected int binCount = 100;
	/**
	 * This is the spacing between successive levels: bin n of a cell sits at the cell's value
	 * minus n times binStep, and the same step is stored on the series.
	 */
	protected float binStep = 10.0f;
	/**
	 * A level gets this value when it is at or above the cell's lower bound and not below its
	 * upper bound.
	 */
	protected double fillValue = 10000.0;
	/**
	 * These sentinels let the first scanned cell replace both values. They are fields and are
	 * never reset, so on later calls the range can only widen. If no cell has ever been scanned,
	 * the range works out to minus infinity and the int cast gives Integer.MIN_VALUE. binCount
	 * then goes negative, the buffer allocation throws, and the outer catch returns false.
	 */
	protected double minValue = Double.MAX_VALUE;
	protected double maxValue = -Double.MAX_VALUE;
	/**
	 * Dividing this by binStep gives bandCount, for example 200 / 10 = 20 with the defaults. A
	 * value below 1 clears validRange when the flag is zero.
	 */
	protected double maxSpan = 200.0;
	/**
	 * accepts only ever clears this; nothing in this class sets it back to true.
	 */
	protected boolean validRange = true;
	protected int bandCount = 1;
	/**
	 * levelBuffer is filled bin by bin for one cell and then copied into rowBuffer, which is
	 * handed to that row's series. Both arrays are reused for every cell and are sized by binCount
	 * as it stood when accepts allocated them.
	 */
	protected float[] levelBuffer;
	protected float[] rowBuffer;
	/**
	 * Each ValueGrid is kept beside the float[row][col] array it returned. The upper grid's row
	 * and column counts drive every loop, so the other four arrays are indexed as if they share
	 * its shape.
	 */
	protected ValueGrid valueSource;
	protected float[][] valueGrid;
	protected ValueGrid lowerSource;
	protected float[][] lowerGrid;
	protected ValueGrid upperSource;
	protected float[][] upperGrid;
	protected ValueGrid spanSource;
	protected float[][] spanGrid;
	protected ValueGrid detailSource;
	protected float[][] detailGrid;
	private static final String[] labels;
	
	/**
	 * Sets the inherited display state: visible, unselected, width 512, and the label from slot
	 * 11.
	 */
	public ContourSurface() {
        this.visible = true;
        this.label = ContourSurface.labels[11];
        this.selected = false;
        this.width = 512;
	}
	
	@Override
	protected void onLoaded() {
	}
	
	/**
	 * Returns true once every grid row has been added to a new series. It returns false when the
	 * flag is set and the grid has rows, or when any step throws; on a failure the exception
	 * message becomes the description and the item is enabled.
	 */
	@Override
	public boolean accepts(ProgressListener progressListener) {
        // The flag is read once into a local variable, so any change to it during the call has no
        // effect here.
        final int flag = MeshContourTask.flag;
        try {
            final AppContext instance = AppContext.getInstance();
            // The view's model is updated before any grid is loaded.
            instance.getView().getModel().update();
            this.valueSource = GridStore.loadGrid(this.cellWidth, this.cellHeight, ContourSurface.labels[2], false);
            this.valueGrid = this.valueSource.getValues();
            this.lowerSource = GridStore.loadGrid(this.cellWidth, this.cellHeight, Format.boundName(0), false);
            this.lowerGrid = this.lowerSource.getValues();
            this.upperSource = GridStore.loadGrid(this.cellWidth, this.cellHeight, Format.boundName(1), false);
            this.upperGrid = this.upperSource.getValues();
            this.spanSource = GridStore.loadGrid(this.cellWidth, this.cellHeight, Format.layerName(0), false);
            this.spanGrid = this.spanSource.getValues();
            this.detailSource = GridStore.loadGrid(this.cellWidth, this.cellHeight, Format.layerName(1), false);
            this.detailGrid = this.detailSource.getValues();
            // with the flag set and rows present, the range scan and bin sizing are skipped
            final boolean skipScan = flag != 0 && this.upperSource.getRowCount() > 0;
            if (!skipScan) {
                // The scan walks the upper grid's dimensions. It takes the minimum from the upper
                // grid but the maximum from the value grid, so the range runs from the lowest
                // upper bound to the highest cell value.
                for (int row = 0; row < this.upperSource.getRowCount(); ++row) {
                    for (int col = 0; col < this.upperSource.getColumnCount(); ++col) {
                        final float upper = this.upperGrid[row][col];
                        final float value = this.valueGrid[row][col];
                        try {
                            this.minValue = Math.min(this.minValue, upper);
                            this.maxValue = Math.max(this.maxValue, value);
                        }
                        catch (Exception ex) {
                            throw ex;
                        }
                    }
                }
                try {
                    // Example: a minimum of 100 and a maximum of 1000 with binStep 10 give 5 + 90
                    // = 95 bins. The highest cell's levels then run from 1000 down to 60, which is
                    // 40 below the minimum.
                    this.binCount = 5 + (int)((this.maxValue - this.minValue) / this.binStep);
                    // The cast truncates toward zero, so a maxSpan smaller than one step gives 0;
                    // the max call keeps the result at least 1.
                    this.bandCount = (int)(this.maxSpan / this.binStep);
                    this.bandCount = Math.max(1, this.bandCount);
                }
                catch (Exception ex2) {
                    throw ex2;
                }
            }
            // This test runs only when the flag is zero; with the flag set, validRange keeps its
            // previous value.
            if (flag == 0 && this.maxSpan < 1.0) {
                this.validRange = false;
            }
            // levelBuffer is reallocated only when the flag is zero or the scan was skipped, while
            // rowBuffer is reallocated on every call.
            if (flag == 0 || skipScan) {
                this.levelBuffer = new float[this.binCount];
            }
            this.rowBuffer = new float[this.binCount];
            final ContourSeries contourSeries = new ContourSeries();
            // The title joins the context's name with label 10, and the series records the step
            // and bin count used for every row's level values.
            contourSeries.title = instance.getName() + "" + ContourSurface.labels[10];
            contourSeries.step = this.binStep;
            contourSeries.size = this.binCount;
            contourSeries.store = new DataStore();
            // All eight integer columns share group label 9. The numeric arguments rise in steps
            // of 4 from 200 to 228; the column defined fifth takes 228, and the three defined
            // after it take 216, 220 and 224.
            contourSeries.store.addColumn(ContourSurface.labels[9], ContourSurface.labels[7], ColumnType.Int, ColumnType.Int, 200, EntryReadMode.None, 1);
            contourSeries.store.addColumn(ContourSurface.labels[9], ContourSurface.labels[3], ColumnType.Int, ColumnType.Int, 204, EntryReadMode.None, 1);
            contourSeries.store.addColumn(ContourSurface.labels[9], ContourSurface.labels[6], ColumnType.Int, ColumnType.Int, 208, EntryReadMode.None, 1);
            contourSeries.store.addColumn(ContourSurface.labels[9], ContourSurface.labels[8], ColumnType.Int, ColumnType.Int, 212, EntryReadMode.None, 1);
            contourSeries.store.addColumn(ContourSurface.labels[9], ContourSurface.labels[4], ColumnType.Int, ColumnType.Int, 228, EntryReadMode.None, 1);
            contourSeries.store.addColumn(ContourSurface.labels[9], ContourSurface.labels[1], ColumnType.Int, ColumnType.Int, 216, EntryReadMode.None, 1);
            contourSeries.store.addColumn(ContourSurface.labels[9], ContourSurface.labels[0], ColumnType.Int, ColumnType.Int, 220, EntryReadMode.None, 1);
            contourSeries.store.addColumn(ContourSurface.labels[9], ContourSurface.labels[5], ColumnType.Int, ColumnType.Int, 224, EntryReadMode.None, 1);
            // build is called after all columns are defined and before any document is added.
            contourSeries.build();
            for (int row = 0; row < this.upperSource.getRowCount(); ++row) {
                // Each grid row gets its own document. The column indexes are looked up by group,
                // name and type on that document's schema, using the same label pairs as the
                // addColumn calls above.
                final DataDocument dataDocument = new DataDocument();
                final int xColumn = dataDocument.getSchema().indexOf(ContourSurface.labels[9], ContourSurface.labels[7], ColumnType.Int);
                final int yColumn = dataDocument.getSchema().indexOf(ContourSurface.labels[9], ContourSurface.labels[3], ColumnType.Int);
                final int rowColumn = dataDocument.getSchema().indexOf(ContourSurface.labels[9], ContourSurface.labels[6], ColumnType.Int);
                final int colColumn = dataDocument.getSchema().indexOf(ContourSurface.labels[9], ContourSurface.labels[8], ColumnType.Int);
                final int lowerColumn = dataDocument.getSchema().indexOf(ContourSurface.labels[9], ContourSurface.labels[1], ColumnType.Int);
                final int upperColumn = dataDocument.getSchema().indexOf(ContourSurface.labels[9], ContourSurface.labels[0], ColumnType.Int);
                final int spanColumn = dataDocument.getSchema().indexOf(ContourSurface.labels[9], ContourSurface.labels[5], ColumnType.Int);
                final int valueColumn = dataDocument.getSchema().indexOf(ContourSurface.labels[9], ContourSurface.labels[4], ColumnType.Int);
                // With the flag set, this returns false on the first row, after the series is
                // built but before any document has been added to it.
                if (flag != 0) {
                    return false;
                }
                for (int col = 0; col < this.upperSource.getColumnCount(); ++col) {
                    // Coordinates come from the upper grid's source, while the five values are
                    // read from the arrays at the same row and column.
                    final double x = this.upperSource.getX(row, col);
                    final double y = this.upperSource.getY(row, col);
                    final double upper = this.upperGrid[row][col];
                    final double span = this.spanGrid[row][col];
                    final double detail = this.detailGrid[row][col];
                    final double lower = this.lowerGrid[row][col];
                    final double value = this.valueGrid[row][col];
                    // Bin n sits n steps below the cell's value: with value 500 and binStep 10,
                    // bin 3 is at 470.
                    for (int bin = 0; bin < this.binCount; ++bin) {
                        final double level = value - bin * this.binStep;
                        // levels at or above the lower bound get the fill value, below the upper bound the detail value
                        try {
                            // A level below the lower bound takes the span value, and because the
                            // upper-bound test runs last, detail overrides both. For example, with
                            // lower 480 and upper 460, level 470 gets span and level 450 gets
                            // detail.
                            if (level >= lower) {
                                this.levelBuffer[bin] = (float)this.fillValue;
                            }
                            else {
                                this.levelBuffer[bin] = (float)span;
                            }
                            if (level < upper) {
                                this.levelBuffer[bin] = (float)detail;
                            }
                        }
                        catch (Exception ex3) {
                            throw ex3;
                        }
                    }
                    // The finished levels are copied into rowBuffer, which is the array passed to
                    // the row's series.
                    for (int bin = 0; bin < this.binCount; ++bin) {
                        this.rowBuffer[bin] = this.levelBuffer[bin];
                    }
                    // Each cell becomes one row of its grid row's document. The row and column
                    // indexes, the coordinates and the four scalars go into the integer columns
                    // found above.
                    final DataRow dataRow = dataDocument.newRow();
                    dataRow.getFields().set(lowerColumn, lower);
                    dataRow.getFields().set(upperColumn, upper);
                    dataRow.getFields().set(spanColumn, span);
                    dataRow.getFields().set(rowColumn, row);
                    dataRow.getFields().set(colColumn, col);
                    dataRow.getFields().set(xColumn, x);
                    dataRow.getFields().set(yColumn, y);
                    dataRow.getFields().set(valueColumn, value);
                    // The series receives rowBuffer together with binCount, the number of levels
                    // for each cell.
                    dataRow.getSeries().set(this.rowBuffer, this.binCount);
                }
                // Each document is added with the second argument set to false.
                contourSeries.add(dataDocument, false);
            }
            return true;
        }
        catch (Exception ex4) {
            // Any failure during loading, scanning or building is logged, its message is stored as
            // the description, the item is enabled, and the method returns false.
            ErrorLog.log(ex4);
            this.description = ex4.getMessage();
            this.enabled = true;
            return false;
        }
	}
	
    static {
        // Fills the 12-slot labels array. Each pass XORs every character of the current string
        // with a key chosen by its position modulo 5, interns the result, and stores it in the
        // slot named by index.
        final String[] decoded = new String[12];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = -1;
        // step starts at -1, so the default branch stores slot 0. Each case then sets the next
        // slot and step, and case 10 stores slot 11 and breaks, which ends the loop after twelve
        // passes.
        while (true) {
            final char[] charArray = encoded.toCharArray();
            for (int pos = 0; pos < charArray.length; ++pos) {
                charArray[pos] = (char)(charArray[pos] ^ ((pos % 5 != 0) ? ((pos % 5 != 1) ? ((pos % 5 != 2) ? ((pos % 5 != 3) ? 'p' : '8') : '?') : '\u0012') : '0'));
            }
            final String text = new String(charArray).intern();
            switch (step) {
                default: {
                    target[index] = text;
                    target = decoded;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
                }
                case 0: {
                    target[index] = text;
                    target = decoded;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                }
                case 1: {
                    target[index] = text;
                    target = decoded;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                }
                case 2: {
                    target[index] = text;
                    target = decoded;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue;
                }
                case 3: {
                    target[index] = text;
                    target = decoded;
                    index = 5;
                    encoded = "";
                    step = 4;
                    continue;
                }
                case 4: {
                    target[index] = text;
                    target = decoded;
                    index = 6;
                    encoded = "";
                    step = 5;
                    continue;
                }
                case 5: {
                    target[index] = text;
                    target = decoded;
                    index = 7;
                    encoded = "";
                    step = 6;
                    continue;
                }
                case 6: {
                    target[index] = text;
                    target = decoded;
                    index = 8;
                    encoded = "";
                    step = 7;
                    continue;
                }
                case 7: {
                    target[index] = text;
                    target = decoded;
                    index = 9;
                    encoded = "";
                    step = 8;
                    continue;
                }
                case 8: {
                    target[index] = text;
                    target = decoded;
                    index = 10;
                    encoded = "";
                    step = 9;
                    continue;
                }
                case 9: {
                    target[index] = text;
                    target = decoded;
                    index = 11;
                    encoded = "";
                    step = 10;
                    continue;
                }
                case 10: {
                    target[index] = text;
                    break;
                }
            }
            break;
        }
        labels = decoded;
    }
}
