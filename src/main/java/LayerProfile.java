/**
 * Converts per-row layer elevations and velocities in the model's two tables into a time value
 * written to the column named by label, then offsets, rescales and optionally re-centres that
 * column. The constructor builds two summary tables from the model's layers, and the describe
 * methods turn the current settings into text. calculate drives everything. It fills a reference
 * column (strings[0]) according to elevationMode, writes the time through writeInterpolated, fills
 * a second column (strings[1]) according to depthMode, adds a scaled difference of the two in
 * reportStats, then applies meanMode. Per-row helpers share state: readColumns caches column
 * indexes into fields, and readLayer loads one row into the elevations, velocities and current*
 * fields, so readColumns must run on a table before readLayer reads it.
 */
public class LayerProfile {
    public double baseDepth;
    public double scale;
    public ElevationMode elevationMode;
    public DepthMode depthMode;
    public String label;
    public Anisotropy anisotropy;
    public double fixedElevation;
    public DataTable primaryTable;
    public DataTable secondaryTable;
    public int layerIndex;
    public boolean enabled;
    public double maxElevation;
    public double offset;
    public double maxDepth;
    public double depthOffset;
    public double fixedDepth;
    public double depthValue;
    /**
     * Compared with 5.0 in describeDepth to choose the text form, and with 3.0 in calculate to
     * decide whether the strings[1] column gets an upper bound.
     */
    public double depthSpan;
    public MeanMode meanMode;
    public String targetName;
    public double sumValues;
    /**
     * Starts at a tiny positive value instead of zero so that sumValues / sumWeights yields 0
     * rather than NaN when no row is counted; each counted row adds 1.
     */
    public double sumWeights;
    public double offsetValue;
    /**
     * Column index per layer, filled by readColumns: entry 0 is the strings[13] column and entry i
     * is the elevation column of layer i - 1. Both index arrays hold 20 entries, so a model with
     * more than 20 layers makes readColumns throw.
     */
    protected int[] layerIndices;
    protected int[] velocityIndices;
    /**
     * surfaceColumn and fixedColumn hold -9999 when their optional column is absent; readLayer
     * checks for >= 0 before reading them.
     */
    protected int surfaceColumn;
    protected int fixedColumn;
    protected int layerColumn;
    protected int depthColumn;
    protected int velocityColumn;
    /**
     * Per-row values loaded by readLayer, indexed by layer. The layer search and the time sums
     * treat them as boundaries that fall as the index grows.
     */
    protected double[] elevations;
    protected double[] velocities;
    protected double surfaceElevation;
    /**
     * Thickness of an optional top zone below elevations[0], clamped to at least 0. The time
     * methods only use it when it reaches 1.0.
     */
    protected double topOffset;
    /**
     * Velocity for the top zone, taken from Settings at the start of calculate; computeDepthTime
     * divides by it, so it must be set before writeInterpolated runs.
     */
    protected double velocityScale;
    /**
     * Row depth relative to the surface: elevations[0] minus surfaceElevation, set by readLayer.
     */
    protected double currentDepth;
    protected double currentElevation;
    protected double currentValue;
    protected int pendingCount;
    protected int processedCount;
    AppFlags model;
    /**
     * Column names and format strings, run through dec once when the class loads. The class refers
     * to them only by index.
     */
    private static final String[] strings = dec(new String[] {
        "", "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "", "", ""
    });

    // Each character is XORed with a mask that repeats every five positions.
    protected static String[] dec(final String[] encoded) {
        // The output array matches the input in length and order, so every index keeps its meaning
        // after decoding.
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                final int mask;
                switch (position % 5) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[position] = (char) (chars[position] ^ mask);
            }
            // Interning lets equal decoded names share one String instance.
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }


    /**
     * Chooses a text form from elevationMode. Both fixed modes append the matching value after
     * strings[7]. LayerSurface formats the layer index, plus the max elevation and offset narrowed
     * to float only when enabled. Surface formats maxDepth and depthOffset. Any other mode returns
     * the bare description, and a failure is logged and returns strings[8].
     */
    public String describe() {
        try {
            String description = this.elevationMode.Description;
            switch (this.elevationMode) {
                case FixedElevation: {
                    return description + strings[7] + Double.toString(fixedElevation);
                }
                case FixedDepth: {
                    return description + strings[7] + Double.toString(fixedDepth);
                }
                case LayerSurface: {
                    if (enabled) {
                        return String.format(strings[6], elevationMode.Description, layerIndex, (float)maxElevation, (float) this.offset);
                    }
                    return String.format(strings[9], elevationMode.Description, layerIndex);
                }
                case Surface: {
                    return String.format(strings[5], elevationMode.Description, (float) this.maxDepth, (float) this.depthOffset);
                }
                default: {
                    return description;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
            return strings[8];
        }
    }
    
    /**
     * Formats scale as a float through strings[16]; a formatting failure is logged and strings[15]
     * is returned instead.
     */
    public String describeScale() {
        try {
            return String.format(strings[16], (float) scale);
        }
        catch (Exception e) {
            ErrorLog.log(e);
            return strings[15];
        }
    }

    /**
     * Mirrors describe for depthMode. FixedDepth leaves out the span when depthSpan is below 5.0:
     * baseDepth 100 with span 2 gives the short form ending in strings[23], and span 8 appends
     * strings[25] and 8.0.
     */
    public String describeDepth() {
        try {
            String description = this.depthMode.Description;
            switch (depthMode) {
                case FixedElevation: {
                    return description + strings[7] + Double.toString(this.depthValue);
                }
                case FixedDepth: {
                    if (this.depthSpan < 5.0)
                        return description + strings[7] + Double.toString(this.baseDepth) + strings[23];
                    return description + strings[7] + Double.toString(this.baseDepth) + strings[25] + Double.toString(this.depthSpan);
                }
                default: {
                    return description;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
            return strings[24];
        }
    }
    
    /**
     * Every field gets its default before the try, so a failure while building the tables is only
     * logged and still leaves a usable object with empty or partial tables. The model is assigned
     * first because both fill methods read it.
     */
    public LayerProfile (final AppFlags model) {
        this.label = "";
        this.anisotropy = Anisotropy.Normal;
        this.primaryTable = new DataTableImpl();
        this.secondaryTable = new DataTableImpl();
        this.elevationMode = ElevationMode.FixedElevation;
        this.fixedElevation = 0.0;
        this.fixedDepth = 0.0;
        this.layerIndex = 0;
        this.enabled = false;
        this.maxElevation = 2000.0;
        this.offset = 0.0;
        this.maxDepth = 2000.0;
        this.depthOffset = 1000.0;
        this.depthMode = DepthMode.FixedElevation;
        this.depthValue = 0.0;
        this.baseDepth = 0.0;
        this.depthSpan = 0.0;
        this.scale = 1000.0;
        this.meanMode = MeanMode.None;
        this.targetName = "";
        this.sumValues = 0.0;
        this.sumWeights = 1.0E-20;
        this.offsetValue = 0.0;
        this.layerIndices = new int[20];
        this.velocityIndices = new int[20];
        this.elevations = new double[20];
        this.velocities = new double[20];
        try {
            this.model = model;
            // Each table gets one text and two double columns; the fill methods later find them
            // again by the same names.
            this.primaryTable.addColumn(LayerProfile.strings[12], ColumnType.Text);
            this.primaryTable.addColumn(LayerProfile.strings[10], ColumnType.Double);
            this.primaryTable.addColumn(LayerProfile.strings[11], ColumnType.Double);
            this.secondaryTable.addColumn(LayerProfile.strings[2], ColumnType.Text);
            this.secondaryTable.addColumn(LayerProfile.strings[3], ColumnType.Double);
            this.secondaryTable.addColumn(LayerProfile.strings[4], ColumnType.Double);
            this.fillElevationTable();
            this.fillLayerTable();
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }
    
    public AppFlags getModel() {
        return this.model;
    }
    
    /**
     * Rebuilds secondaryTable with one row per layer holding its name. The start and end of the
     * layer's velocity event are written only when that event is valid, and otherwise those two
     * cells are not set. Any failure is logged and not rethrown.
     */
    public void fillLayerTable() {
        try {
            final int layerCount = this.model.getLayerCount();
            final int nameColumnIndex = this.secondaryTable.getColumnIndex(strings[2]);
            final int depthColIndex = this.secondaryTable.getColumnIndex(strings[3]);
            final int elevationColIndex = this.secondaryTable.getColumnIndex(strings[4]);
            // Existing rows are cleared first, so calling this again replaces the table instead of
            // appending to it.
            this.secondaryTable.clearRows(true);
            for (int counter = 0; counter < layerCount; ++counter) {
                final int row = this.secondaryTable.addRow();
                final Field currentField = this.model.getLayer(counter);
                final String fieldName = currentField.getName();
                this.secondaryTable.setValue(row, nameColumnIndex, fieldName);
                final Event event = currentField.getAttribute(ColumnKind.Velocity).getEvent();
                if (event.isValid()) {
                    this.secondaryTable.setValue(row, depthColIndex, event.getStart());
                    this.secondaryTable.setValue(row, elevationColIndex, event.getEnd());
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }
    
    /**
     * Rebuilds primaryTable with layerCount rows: one for the surface event, then one per layer
     * holding the start and end of its elevation event. For layerCount 3 the rows are surface,
     * layer 0 and layer 1, and the last layer gets no row.
     */
    public void fillElevationTable() {
        try {
            final int layerCount = this.model.getLayerCount();
            final int nameColIndex = this.primaryTable.getColumnIndex(strings[12]);
            final int depthColIndex = this.primaryTable.getColumnIndex(strings[10]);
            final int elevationColIndex = this.primaryTable.getColumnIndex(strings[11]);
            this.primaryTable.clearRows(true);
            // The first row describes the surface, the rest one row per layer.
            for (int counter = -1; counter < layerCount - 1; ++counter) {
                final int row = this.primaryTable.addRow();
                Event event;
                if (counter == -1) {
                    this.primaryTable.setValue(row, nameColIndex, strings[14]);
                    event = this.model.getSurfaceEvent();
                }
                else {
                    final Field currentField = this.model.getLayer(counter);
                    final String fieldName = currentField.getName();
                    this.primaryTable.setValue(row, nameColIndex, fieldName);
                    event = currentField.getAttribute(ColumnKind.Elevation).getEvent();
                }
                this.primaryTable.setValue(row, depthColIndex, event.getStart());
                this.primaryTable.setValue(row, elevationColIndex, event.getEnd());
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }
    
    /**
     * Caches the column indexes that readLayer and the writers use. Any lookup failure is logged
     * and rethrown, which stops the caller before rows are read with stale indexes.
     */
    protected void readColumns(final DataTable dataTable) throws Exception {
        try {
            final int layerCount = this.model.getLayerCount();
            // The output column is the one named by label, which clearColumn creates during
            // calculate.
            this.layerColumn = dataTable.getColumnIndex(this.label);
            this.depthColumn = dataTable.getColumnIndex(LayerProfile.strings[0]);
            this.velocityColumn = dataTable.getColumnIndex(LayerProfile.strings[1]);
            try {
                // -9999 marks a column that is not present
                this.fixedColumn = -9999;
                boolean hasColumn = dataTable.hasColumn(LayerProfile.strings[22]);
                if (hasColumn) {
                    this.fixedColumn = dataTable.getColumnIndex(LayerProfile.strings[22]);
                }
                this.fixedColumn = -9999;
                hasColumn = dataTable.hasColumn(LayerProfile.strings[22]);
                if (hasColumn) {
                    this.fixedColumn = dataTable.getColumnIndex(LayerProfile.strings[22]);
                }
                // surfaceColumn is optional, like fixedColumn; -9999 stays when the table lacks
                // it.
                this.surfaceColumn = -9999;
                hasColumn = dataTable.hasColumn(LayerProfile.strings[19]);
                if (hasColumn) {
                    this.surfaceColumn = dataTable.getColumnIndex(LayerProfile.strings[19]);
                }
                // Elevation columns are shifted by one: layer 0 reads the strings[13] column and
                // layer i reads the elevation column of layer i - 1. Velocity columns are not
                // shifted.
                for (int i = 0; i < layerCount; ++i) {
                    String elevationName;
                    if (i == 0) {
                        elevationName = LayerProfile.strings[13];
                    }
                    else {
                        elevationName = this.model.getColumnName(i - 1, ColumnKind.Elevation);
                    }
                    final String velocityName = this.model.getColumnName(i, ColumnKind.Velocity);
                    this.layerIndices[i] = dataTable.getColumnIndex(elevationName);
                    this.velocityIndices[i] = dataTable.getColumnIndex(velocityName);
                }
                // For the two anisotropic modes, the first layer's velocity comes from a dedicated
                // column when the table has it. Otherwise the regular velocity column found above
                // stays.
                if (this.anisotropy == Anisotropy.AnisotropicFast && dataTable.hasColumn(LayerProfile.strings[21])) {
                    this.velocityIndices[0] = dataTable.getColumnIndex(LayerProfile.strings[21]);
                }
                if (this.anisotropy == Anisotropy.AnisotropicSlow && dataTable.hasColumn(LayerProfile.strings[20])) {
                    this.velocityIndices[0] = dataTable.getColumnIndex(LayerProfile.strings[20]);
                }
            }
            catch (Exception ex) {
                throw ex;
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
    
    /**
     * Loads row rowIndex into the per-layer arrays and current fields. It relies on the indexes
     * cached by the latest readColumns call on the same table.
     */
    protected void readLayer(final DataTable dataTable, final int rowIndex) throws Exception {
        try {
            final int layerCount = this.model.getLayerCount();
            try {
                int i = 0;
                while (i < layerCount) {
                    this.elevations[i] = dataTable.getDouble(rowIndex, this.layerIndices[i]);
                    this.velocities[i] = dataTable.getDouble(rowIndex, this.velocityIndices[i]);
                    ++i;
                }
            }
            catch (Exception ex) {
                throw ex;
            }
            // currentElevation comes from the strings[0] column and currentValue from the
            // strings[1] column. Both are filled by calculate before the steps that read them.
            this.currentElevation = dataTable.getDouble(rowIndex, this.depthColumn);
            this.currentValue = dataTable.getDouble(rowIndex, this.velocityColumn);
            this.topOffset = 0.0;
            if (this.fixedColumn >= 0) {
                this.topOffset = dataTable.getDouble(rowIndex, this.fixedColumn);
            }
            this.topOffset = Math.max(this.topOffset, 0.0);
            this.surfaceElevation = 0.0;
            if (this.surfaceColumn >= 0) {
                this.surfaceElevation = dataTable.getDouble(rowIndex, this.surfaceColumn);
            }
            // A missing or negative surface value counts as 0. For example, elevations[0] 120 with
            // surface 20 gives currentDepth 100.
            this.surfaceElevation = Math.max(this.surfaceElevation, 0.0);
            this.topOffset = 0.0;
            if (this.fixedColumn >= 0) {
                this.topOffset = dataTable.getDouble(rowIndex, this.fixedColumn);
            }
            this.topOffset = Math.max(this.topOffset, 0.0);
            this.currentDepth = this.elevations[0] - this.surfaceElevation;
        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
    
    /**
     * Returns the index of the layer containing the depth, given boundaries that fall with index.
     * For elevations 100, 80, 50, 20 and depth 60, the first boundary at or below 60 is index 2,
     * so it returns layer 1. Depth at or above elevations[1] gives 0, and depth at or below the
     * last boundary gives the last index. It reads elevations[1], so it needs at least two layers.
     */
    protected int findLayer(final double currentDepth) throws Exception {
        try {
            final int layerCount = this.model.getLayerCount();
            final int lastIndex = layerCount - 1;
            if (currentDepth >= this.elevations[1]) {
                return 0;
            }
            if (currentDepth <= this.elevations[lastIndex]) {
                return lastIndex;
            }
            int counter = 1;
            while (counter < layerCount) {
                if (currentDepth >= this.elevations[counter]) {
                    return counter - 1;
                }
                ++counter;
            }
            return lastIndex;
        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
    
    /**
     * Returns the negated time from currentDepth down to targetDepth. Each stretch adds 1000 times
     * its thickness divided by its velocity. A row at or below the last boundary uses the last
     * velocity directly.
     */
    protected float computeDepthTime(final double targetDepth) throws Exception {
        try {
            final int layerCount = this.model.getLayerCount();
            final int lastIndex = layerCount - 1;
            if (this.currentDepth <= this.elevations[lastIndex]) {
                return (float)(1000.0 * (targetDepth - this.currentDepth) / this.velocities[lastIndex]);
            }
            double localElevation = this.currentDepth;
            float topTime = 0.0f;
            // The part of the column above elevations[0] - topOffset is timed with velocityScale
            // instead of a layer velocity, and the walk below continues from that limit.
            if (this.topOffset >= 1.0) {
                final double topLimit = this.elevations[0] - this.topOffset;
                if (localElevation > topLimit) {
                    topTime = (float)(1000.0 * (localElevation - topLimit) / this.velocityScale);
                    localElevation = topLimit;
                }
            }
            double cumulativeTime = 0.0;
            int counter = 1;
            // For each boundary still below the running elevation, the stretch down to it is timed
            // with the velocity of the layer above it (counter - 1). Example: elevations 100, 60,
            // velocities 2000, 4000, currentDepth 100, no top zone and target 0 give 20 here, plus
            // a final 15, returning -35.
            while (counter <= lastIndex) {
                if (localElevation > this.elevations[counter]) {
                    cumulativeTime += 1000.0 * (localElevation - this.elevations[counter]) / this.velocities[counter - 1];
                    localElevation = this.elevations[counter];
                }
                ++counter;
            }
            // The final stretch runs from the last boundary to the target at the last layer's
            // velocity. It turns negative when the target lies below that boundary.
            final double finalTerm = 1000.0 * (this.elevations[lastIndex] - targetDepth) / this.velocities[lastIndex];
            return -(float)(topTime + cumulativeTime + finalTerm);
        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
    
    /**
     * Computes a time between currentDepth and targetDepth by finding the layer of each with
     * findLayer and summing partial and whole layers between them. When topOffset is at least 1,
     * it first moves currentDepth to the top-zone limit as a lasting side effect on the shared
     * field.
     */
    protected float computeOffsetTime(final double targetDepth) throws Exception {
        try {
            float cumulativeTime = 0.0f;
            if (this.topOffset >= 1.0) {
                final double localElevation = this.elevations[0] - this.topOffset;
                if (this.currentDepth > localElevation) {
                    cumulativeTime = (float)(1000.0 * (this.currentDepth - localElevation) / this.velocityScale);
                }
                else {
                    cumulativeTime = (float)(1000.0 * (this.currentDepth - localElevation) / this.velocities[0]);
                }
                this.currentDepth = localElevation;
            }
            final int segmentStart = this.findLayer(this.currentDepth);
            final int segmentEnd = this.findLayer(targetDepth);
            if (segmentStart == segmentEnd) {
                return (float)(1000.0 * (targetDepth - this.currentDepth) / this.velocities[segmentEnd]) - cumulativeTime;
            }
            if (segmentStart > segmentEnd) {
                final float firstTerm = (float)(1000.0 * (this.elevations[segmentStart] - this.currentDepth) / this.velocities[segmentStart]);
                final float lastTerm = (float)(1000.0 * (targetDepth - this.elevations[segmentEnd + 1]) / this.velocities[segmentEnd]);
                float middleTime = 0.0f;
                int counter = segmentEnd + 1;
                while (counter < segmentStart) {
                    middleTime += (float)(1000.0 * (this.elevations[counter] - this.elevations[counter + 1]) / this.velocities[counter]);
                    ++counter;
                }
                return middleTime + firstTerm + lastTerm - cumulativeTime;
            }
            final float newLayerFirst = (float)(1000.0 * (this.elevations[segmentEnd] - targetDepth) / this.velocities[segmentEnd]);
            final float newLayerLast = (float)(1000.0 * (this.currentDepth - this.elevations[segmentStart + 1]) / this.velocities[segmentStart]);
            float middleTime = 0.0f;
            int fi = segmentStart + 1;
            while (fi < segmentEnd) {
                middleTime += (float)(1000.0 * (this.elevations[fi] - this.elevations[fi + 1]) / this.velocities[fi]);
                ++fi;
            }
            return -(middleTime + newLayerLast + newLayerFirst + cumulativeTime);
        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
    
    /**
     * Runs the full computation on both model tables. The order matters: the reference column must
     * be filled before writeInterpolated reads it, the strings[1] column before reportStats reads
     * it, and reportStats must finish before the mean step uses offsetValue. Any failure is logged
     * and rethrown.
     */
    public void calculate() throws Exception {
        try {
            final Settings settings = Settings.getInstance();
            this.velocityScale = settings.getTopLayerVelocity();
            // Both working columns start at the -999999.0 marker across the model, and clearColumn
            // creates or zeroes the output column in each table.
            this.model.fillColumn(LayerProfile.strings[1], -999999.0);
            this.model.fillColumn(LayerProfile.strings[0], -999999.0);
            this.clearColumn(this.model.getAuxTable());
            this.clearColumn(this.model.getMainTable());
            // The mode decides the reference column. FixedDepth uses an input column minus
            // fixedDepth, Surface uses a limited copy of the strings[13] column, and LayerSurface
            // uses a copy of a layer's elevation, limited only when enabled. Any other mode,
            // including the default FixedElevation, fills the column with the constant
            // fixedElevation.
            if (this.elevationMode == ElevationMode.FixedDepth) {
                this.writeOffsetValues(this.model.getAuxTable());
                this.writeOffsetValues(this.model.getMainTable());
            }
            else if (this.elevationMode == ElevationMode.Surface) {
                this.applyDepthLimits();
            }
            else if (this.elevationMode == ElevationMode.LayerSurface) {
                if (!this.enabled) {
                    this.copyBottomElevation(this.model.getAuxTable());
                    this.copyBottomElevation(this.model.getMainTable());
                }
                else {
                    this.applyLimits();
                }
            }
            else {
                this.model.fillColumn(LayerProfile.strings[0], this.fixedElevation);
            }
            this.model.getNotifier().columnChanged(this.model.getMainTable(), LayerProfile.strings[0]);
            this.model.getNotifier().columnChanged(this.model.getAuxTable(), LayerProfile.strings[0]);
            this.writeInterpolated(this.model.getMainTable());
            this.writeInterpolated(this.model.getAuxTable());
            // The accumulators are reset here, so the mean covers only this run and spans the rows
            // of both tables, because reportStats adds to the same fields for each.
            this.sumValues = 0.0;
            this.sumWeights = 1.0E-40;
            if (this.depthMode == DepthMode.FixedElevation) {
                this.writeDepths(this.model.getAuxTable());
                this.writeDepths(this.model.getMainTable());
            }
            else {
                this.writeOffsets(this.model.getAuxTable());
                this.writeOffsets(this.model.getMainTable());
                // The strings[1] column gets depthSpan as a bound only when depthSpan exceeds 3.0,
                // so the default span of 0 leaves the column as written.
                if (this.depthSpan > 3.0) {
                    this.model.clampColumn(LayerProfile.strings[1], -9.9999999E7, this.depthSpan, ClampMode.NotUsed);
                }
            }
            this.model.getNotifier().columnChanged(this.model.getMainTable(), LayerProfile.strings[1]);
            this.model.getNotifier().columnChanged(this.model.getAuxTable(), LayerProfile.strings[1]);
            this.reportStats(this.model.getAuxTable());
            this.reportStats(this.model.getMainTable());
            // Example: non-null values 10, 20 and 30 give 60 / (3 + 1.0E-40), which is effectively
            // 20. With no counted rows the result is 0.
            this.offsetValue = this.sumValues / this.sumWeights;
            if (this.meanMode == MeanMode.ZeroMean) {
                this.shiftByMean(this.model.getAuxTable());
                this.shiftByMean(this.model.getMainTable());
            }
            // Tying shifts the output so its mean matches the target column's mean, for example
            // target mean 50 with offsetValue 20 shifts by 30. Nothing happens if the main table
            // lacks that column.
            if (this.meanMode == MeanMode.TieToAnother && this.model.getMainTable().hasColumn(this.targetName)) {
                final double tieValue = this.model.getColumnMean(this.targetName, -1.0E20, 1.0E20);
                final double delta = tieValue - this.offsetValue;
                this.shiftElevation(this.model.getMainTable(), (float)delta);
                this.shiftElevation(this.model.getAuxTable(), (float)delta);
            }
            this.model.getNotifier().columnChanged(this.model.getAuxTable(), this.label);
            this.model.getNotifier().columnChanged(this.model.getMainTable(), this.label);
        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
    
    /**
     * Writes the constant depthValue into the strings[1] column of every row. readColumns is
     * called only to resolve that column's index.
     */
    public void writeDepths(final DataTable dataTable) throws Exception {
        try {
            this.readColumns(dataTable);
            for (int counter = 0; counter < dataTable.getRowCount(); ++counter) {
                try {
                    dataTable.setValue(counter, this.velocityColumn, this.depthValue);
                }
                catch (Exception ex) {
                    throw ex;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
    
    /**
     * For each row, writes the first elevation column minus baseDepth into the strings[1] column,
     * for example 350 - 100 = 250. readLayer runs first so the shared row state matches the row
     * being written.
     */
    public void writeOffsets(final DataTable dataTable) throws Exception {
        try {
            this.readColumns(dataTable);
            for (int counter = 0; counter < dataTable.getRowCount(); ++counter) {
                try {
                    this.readLayer(dataTable, counter);
                    final double columnValue = dataTable.getDouble(counter, this.layerIndices[0]);
                    this.currentValue = columnValue - this.baseDepth;
                    dataTable.setValue(counter, this.velocityColumn, this.currentValue);
                }
                catch (Exception ex) {
                    throw ex;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
    
    /**
     * Adds 1000 times (strings[1] value minus strings[0] value) divided by scale to each row's
     * output. With scale 1000, the values 50 and 20 add 30. Every row is rewritten, but only rows
     * with a non-null strings[17] cell feed the sums and the min and max.
     */
    public void reportStats(final DataTable dataTable) throws Exception {
        try {
            this.readColumns(dataTable);
            // The min and max start at plus and minus a million, so the first counted row replaces
            // them. If every row is null, the printed range keeps these starting values.
            float maxDepth = -1000000.0f;
            float minDepth = 1000000.0f;
            int nullCount = 0;
            final int nullColumn = dataTable.getColumnIndex(LayerProfile.strings[17]);
            for (int counter = 0; counter < dataTable.getRowCount(); ++counter) {
                this.readLayer(dataTable, counter);
                float newDepth = dataTable.getFloat(counter, this.layerColumn);
                newDepth += (float)(1000.0 * (this.currentValue - this.currentElevation) / this.scale);
                try {
                    if (!dataTable.isNull(counter, nullColumn)) {
                        this.sumValues += newDepth;
                        ++this.sumWeights;
                        minDepth = Math.min(minDepth, newDepth);
                        maxDepth = Math.max(maxDepth, newDepth);
                    }
                    else {
                        ++nullCount;
                    }
                }
                catch (Exception ex) {
                    throw ex;
                }
                dataTable.setValue(counter, this.layerColumn, newDepth);
            }
            final String message = String.format(LayerProfile.strings[18], minDepth, maxDepth, nullCount);
            System.out.println(message);
        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
    
    /**
     * Adds shiftAmount to every output cell. The sum is done in float because the output column
     * was created as Float.
     */
    public void shiftElevation(final DataTable dataTable, final float shiftAmount) throws Exception {
        try {
            this.readColumns(dataTable);
            for (int counter = 0; counter < dataTable.getRowCount(); ++counter) {
                final float updatedValue = dataTable.getFloat(counter, this.layerColumn) + shiftAmount;
                try {
                    dataTable.setValue(counter, this.layerColumn, updatedValue);
                }
                catch (Exception ex) {
                    throw ex;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
    
    /**
     * Subtracts offsetValue, so the counted rows of both tables end with a mean of about zero. It
     * must run after calculate has set offsetValue.
     */
    public void shiftByMean(final DataTable dataTable) throws Exception {
        try {
            this.readColumns(dataTable);
            for (int counter = 0; counter < dataTable.getRowCount(); ++counter) {
                final float updatedValue = dataTable.getFloat(counter, this.layerColumn) - (float)this.offsetValue;
                try {
                    dataTable.setValue(counter, this.layerColumn, updatedValue);
                }
                catch (Exception ex) {
                    throw ex;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
    
    /**
     * Copies the chosen layer elevation into the strings[0] column, then bounds it and subtracts
     * offset across the model. Using max with 1.0 keeps the upper bound at least 1, so a
     * maxElevation of 0 becomes 1.
     */
    public void applyLimits() throws Exception {
        try {
            Settings.getInstance();
            this.copyBottomElevation(this.model.getAuxTable());
            this.copyBottomElevation(this.model.getMainTable());
            final double maxValue = Math.max(this.maxElevation, 1.0);
            this.model.clampColumn(LayerProfile.strings[0], -9.9999999E7, maxValue, ClampMode.NotUsed);
            this.model.shiftColumn(LayerProfile.strings[0], -this.offset);
        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
    
    /**
     * Same sequence as applyLimits, but the source is the strings[13] column and the limit and
     * shift come from maxDepth and depthOffset.
     */
    public void applyDepthLimits() throws Exception {
        try {
            Settings.getInstance();
            this.copyDepth(this.model.getAuxTable());
            this.copyDepth(this.model.getMainTable());
            final double maxValue = Math.max(this.maxDepth, 1.0);
            this.model.clampColumn(LayerProfile.strings[0], -9.9999999E7, maxValue, ClampMode.NotUsed);
            this.model.shiftColumn(LayerProfile.strings[0], -this.depthOffset);
        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
    
    /**
     * Copies the strings[13] column into the strings[0] column row by row.
     */
    public void copyDepth(final DataTable dataTable) throws Exception {
        try {
            final int depthCol = dataTable.getColumnIndex(LayerProfile.strings[0]);
            final int inColumn = dataTable.getColumnIndex(LayerProfile.strings[13]);
            for (int counter = 0; counter < dataTable.getRowCount(); ++counter) {
                final double inputValue = dataTable.getDouble(counter, inColumn);
                try {
                    dataTable.setValue(counter, depthCol, inputValue);
                }
                catch (Exception ex) {
                    throw ex;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
    
    /**
     * Source column is the elevation column of layer layerIndex - 1, for example layerIndex 3
     * copies layer 2's elevation into the strings[0] column.
     */
    public void copyBottomElevation(final DataTable dataTable) throws Exception {
        try {
            final int outColumn = dataTable.getColumnIndex(LayerProfile.strings[0]);
            final int inIndex = this.layerIndex - 1;
            final String inColName = this.model.getColumnName(inIndex, ColumnKind.Elevation);
            final int inColumn = dataTable.getColumnIndex(inColName);
            for (int counter = 0; counter < dataTable.getRowCount(); ++counter) {
                final double value = dataTable.getDouble(counter, inColumn);
                try {
                    dataTable.setValue(counter, outColumn, value);
                }
                catch (Exception ex) {
                    throw ex;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
    
    /**
     * Writes each row's time from computeDepthTime into the output column, using the row's
     * strings[0] value as the target. velocityScale must already be set.
     */
    public void writeInterpolated(final DataTable dataTable) throws Exception {
        try {
            this.readColumns(dataTable);
            for (int counter = 0; counter < dataTable.getRowCount(); ++counter) {
                this.readLayer(dataTable, counter);
                final float timeValue = this.computeDepthTime(this.currentElevation);
                try {
                    dataTable.setValue(counter, this.layerColumn, timeValue);
                }
                catch (Exception ex) {
                    throw ex;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
    
    /**
     * Fills the strings[0] column with the column that Format names for index 0, minus fixedDepth,
     * for example 1200 - 200 = 1000.
     */
    public void writeOffsetValues(final DataTable dataTable) throws Exception {
        try {
            this.readColumns(dataTable);
            final int outIndex = dataTable.getColumnIndex(LayerProfile.strings[0]);
            final String inColumnName = Format.getColumnName(0);
            final int inIndex = dataTable.getColumnIndex(inColumnName);
            for (int counter = 0; counter < dataTable.getRowCount(); ++counter) {
                final double baseTime = dataTable.getDouble(counter, inIndex) - this.fixedDepth;
                try {
                    dataTable.setValue(counter, outIndex, baseTime);
                }
                catch (Exception ex) {
                    throw ex;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
    
    /**
     * Makes sure the output column exists as Float in this table and sets each row to 0, so later
     * steps start from a known value.
     */
    protected void clearColumn(final DataTable dataTable) throws Exception {
        try {
            final int columnIndex = dataTable.addColumn(this.label, ColumnType.Float);
            for (int counter = 0; counter < dataTable.getRowCount(); ++counter) {
                try {
                    dataTable.setValue(counter, columnIndex, 0.0f);
                }
                catch (Exception ex) {
                    throw ex;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
}
