import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/*
Accumulate smoothed traces of the input rows on a grid and save the grid to files.
*/

public class GridBuilder extends PersistentItem
{
    // input

    public Session session;                     // prepares each input batch
    public String suffix;                       // output folder name
    public boolean useTables;                   // look up table values for each row
    public String tableName;                    // chart holding the lookup tables
    public String tableKey;                     // key of the lookup tables

    // configuration parameters

    public int radius = 1;                      // accumulate all points within this distance of grid point
    public float stepSize = 4.0F;
    public float rangeMin = 0.0F;
    public float rangeMax = 1000.0F;
    public int binCount;                        // step count between min and max

    public double kernelWidth  = 12000.0;       // kernel fixed parameter
    public double kernelHeight = 33.0;          // kernel fixed parameter
    
    public double minDistance = 1200.0;         // ignore points closer than this distance
    public double maxDistance = 7000.0;         // ignore points farther than this distance
    
    public int recordLength = 5;                // floats saved per grid point: sum, scale and padding
    
    public String outputDir;
    
    public ValueGrid primaryGrid;
    public ValueGrid secondaryGrid;
    
    public int minRow;
    public int maxRow;
    public int rowCount;
    
    public int minCol;
    public int maxCol;
    public int colCount;
    
    public float samples[][][];
    public float sums[][];
    public float scales[][];
    
    public KernelSmoother smoother = new KernelSmoother();
    
    // primary table
    public DataTable primaryTable = null;
    public IndexLookup primaryIndex = null;
    public int primaryColumn = 0;
    
    // secondary table
    public DataTable secondaryTable = null;
    public IndexLookup secondaryIndex = null;
    public int secondaryColumn = 0;
    
    // configuration
    public MessageEvent properties = new MessageEvent();
    public String configPath;
    
    // string table, decoded at class load
    private static final String[] strings;

    static
    {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    /*
    XOR each character with a mask repeating every five characters.
    */

    private static String decode(String value)
    {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 40;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    // lookup table names
    private static final String TableName1Key = strings[2];
    private static final String TableName2Key = strings[3];
    private static final String FolderNameKey = strings[4];

    // output file suffixes
    private static final String PrimaryGridSuffix       = strings[12];
    private static final String SecondaryGridSuffix     = strings[11];
    private static final String ConfigSuffix            = strings[10];
    private static final String ShortDataSuffix         = strings[24];
    private static final String FloatDataSuffix         = strings[25];
    
    // other strings
    private static final String FileModeWrite = strings[26];
    private static final String DefaultLabel = strings[5];

    // input column names
    private static final String ColumnGroup = strings[22];
    private static final String PrimaryKeyColumnName = strings[21];
    private static final String SecondaryKeyColumnName = strings[23];
    private static final String LatitudeColumnName = strings[30];
    private static final String LongitudeColumnName = strings[28];
    private static final String SlantDistanceColumnName = strings[29];
    private static final String AboveDeckColumnName = strings[27];
    
    // buffer formats
    private static final int ShortFormat = 0;
    private static final int FloatFormat = 1;

    // configuration property keys
    private static final String BinCountKey = strings[16];
    private static final String ColCountKey = strings[8];
    private static final String DataLengthKey = strings[17];
    private static final String KernelHeightKey = strings[15];
    private static final String KernelWidthKey = strings[14];
    private static final String MaxRangeKey = strings[19];
    private static final String MinRangeKey = strings[20];
    private static final String RadiusKey = strings[6];
    private static final String RowCountKey = strings[13];
    private static final String StepSizeKey = strings[9];
    
    private static final String MinDistanceKey = strings[7];
    private static final String MaxDistanceKey = strings[18];
    
    // format strings
    private static final String FormatString1 = strings[0];
    private static final String FormatString2 = strings[1];

    public GridBuilder()
    {
        try {
            visible = true;
            label = DefaultLabel;
            selected = false;
            width = 1024;
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /*
    Load tables
    */

    protected void loadTables() throws Exception
    {
        try {
            if (useTables == false) {
                return;
            }
            
            // get table
            Chart chart = AppContext.instance().getChart(tableName);
            
            // primary table
            String tableName1 = String.format(FormatString1, tableKey);
            primaryTable = chart.createTable(TableName1Key, tableName1, Format.DEFAULT);
            primaryIndex = primaryTable.getIndex();
            primaryColumn = primaryTable.getColumn(tableKey);
            
            // secondary table
            String tableName2 = String.format(FormatString2, tableKey);
            secondaryTable = chart.createTable(TableName2Key, tableName2, Format.DEFAULT);
            secondaryIndex = secondaryTable.getIndex();
            secondaryColumn = secondaryTable.getColumn(tableKey);
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }
    
    /*
    Look up each row in both tables and save the sum of the values as the row's scale.
    */

    protected void applyTableScales(DataDocument batch)
    {
        try {
            // if tables not enabled, return
            if (!useTables)
                return;
            
            // get input column indices
            int primaryTableColumn = batch.getSchema().columnIndex(ColumnGroup, PrimaryKeyColumnName);
            int secondaryTableColumn = batch.getSchema().columnIndex(ColumnGroup, SecondaryKeyColumnName);
            
            // do each row
            for (int i = 0; i < batch.rowCount(); i++) {
                float trim = 0.0F;
                
                // get input data
                DataRow data = batch.getRow(i);
                
                // add primary table value
                int primaryKey = data.getValues().getInt(primaryTableColumn);
                int primaryRow = primaryIndex.indexOf(primaryKey);
                trim += primaryTable.getDouble(primaryRow, primaryColumn);
                
                // add secondary table value
                int secondaryKey = data.getValues().getInt(secondaryTableColumn);
                int secondaryRow = secondaryIndex.indexOf(secondaryKey);
                trim += secondaryTable.getDouble(secondaryRow, secondaryColumn);
                
                // save scale factor
                data.getTrace().setStart(trim);
            }
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
        
    /**
     * Compute mean absolute value of an array.
     */
    
    public float meanAbs(float array[])
    {
        try {
            float sum = 0.0F;
            
            // sum absolute value of each element
            int i = 0;
            while (i < array.length) {
                sum += Math.abs(array[i]);
                
                i++;
            }
            
            // compute mean
            return sum / array.length;
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
            
            return 0.0F;
        }
    }
    
    /*
    Merge input data with current grid.
    */
    
    protected void merge(DataDocument batch)
    {
        try {
            // if no data, return
            if (batch.size() < 1)
                return;
            
            // prepare batch and add table values
            DataDocument converted = session.convert(batch);
            applyTableScales(converted);
            
            // get input column indices
            int latitudeColumn = converted.getSchema().columnIndex(ColumnGroup, LatitudeColumnName);
            int longitudeColumn = converted.getSchema().columnIndex(ColumnGroup, LongitudeColumnName);
            int slantDistanceColumn = converted.getSchema().columnIndex(ColumnGroup, SlantDistanceColumnName);
            converted.getSchema().columnIndex(ColumnGroup, AboveDeckColumnName);
            
            float trim[] = new float[10];
            
            // do each row
            int i = 0;
            while (i < converted.rowCount()) {
                
                // get input data
                DataRow data = converted.getRow(i);
                
                // get distance between transmitter and receiver
                double rtDistance = data.getValues().getDouble(slantDistanceColumn);
                
                // skip if too close, too far away or not a number
                if (!(rtDistance >= minDistance && rtDistance <= maxDistance)) {
                    i++;
                    continue;
                }
                
                // only enabled and included rows are used
                boolean included = data.isEnabled() && data.isIncluded();
    
                // if not included
                if (!included) {
                    i++;
                    continue;
                }
                
                // create new trim array if different length than last one
                if (trim.length != data.getTrace().size()) {
                    trim = new float[data.getTrace().size()];
                }
                
                // copy the row's trace
                data.getTrace().copyTo(trim);
    
                // get scale factor values
                float scale1 = data.getTrace().getStart();
                float scale2 = data.getTrace().getStep();
                
                // smooth trim
                smoother.smooth((float)kernelWidth, trim, scale1, scale2, (float)rtDistance, (float)kernelHeight);
                float output[] = smoother.getOutput();
                
                // get mean absolute value
                float average = meanAbs(output);
                
                // skip NaN
                if (Float.isNaN(average)) {
                    i++;
                    continue;
                }
                
                // find grid cell of position
                double latitude = data.getValues().getDouble(latitudeColumn);
                double longitude = data.getValues().getDouble(longitudeColumn);
                primaryGrid.locate(latitude, longitude);
                
                // get current grid position
                int row = primaryGrid.cellRow;
                int col = primaryGrid.cellCol;
    
                // do each grid point within radius
                for (int r = row - radius; r <= row + radius; ++r)
                    for (int c = col - radius; c <= col + radius; ++c) {
                        
                        // skip if grid point outside area
                        if (r < minRow)
                            continue;
                        
                        if (r > maxRow)
                            continue;
                        
                        if (c < minCol)
                            continue;
                        
                        if (c > maxCol)
                            continue;
                        
                        // accumulate single value
                        sums[r - minRow][c - minCol] += average;
    
                        // do each value
                        float result[] = samples[r - minRow][c - minCol];
                        for (int j = 0; j < result.length; ++j) {
                            // accumulate smoothed value
                            result[j] += output[j];
                        }
                    }
                
                i++;
            }
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    /*
    Build the output path.
    */

    public void makeOutputPath()
    {
        try {
            
            String inputFolder = AppContext.instance().getDataFolder();
            String outputFolder = FileUtils.combine(inputFolder, FolderNameKey);
            outputDir = FileUtils.combine(outputFolder, suffix);
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    /*
    Save grid values to file.
    */
    
    protected void saveGrid()
    {
        try {
            RandomAccessFile randomFile;
            
            int shortSize = 2 * colCount * rowCount * binCount;        // 2 bytes per short
            int floatSize = 4 * colCount * rowCount * recordLength;    // 4 bytes per float
            
            ByteBuffer shorts = BufferFactory.allocate(ShortFormat, shortSize);  // short data output buffer
            ByteBuffer floats = BufferFactory.allocate(FloatFormat, floatSize);
            
            shorts.rewind();
            floats.rewind();
            
            // do each grid point
            for (int row=0; row<rowCount; ++row) {
                for (int col=0; col<colCount; ++col) {
                    
                    float maxAbs = 1e-30F;   // max absolute value for current grid point, never zero
                    
                    // do each value
                    int i = 0;
                    while (i<binCount) {
                        
                        maxAbs = Math.max(maxAbs, Math.abs(samples[row][col][i++]));
                    }
                    
                    // scale amplitudes to fill short up to 30000
                    float scale = 30000.0F/maxAbs;
                    
                    i = 0;
                    while (i<binCount) {
                        
                        // scale to full range
                        short scaled = (short)(scale * samples[row][col][i++]);
                        
                        // save to short buffer
                        shorts.putShort(scaled);
                    }
                    
                    // save scales
                    scales[row][col] = scale;
                    
                    // save recovery parameters to real buffer
                    floats.putFloat(sums[row][col]);
                    floats.putFloat(scales[row][col]);
                    
                    // pad the float buffer
                    i = 2;
                    while (i<recordLength) {
                        floats.putFloat(-9999.0F);
                        
                        i++;
                    }
                }
            }
            
            // get output filename
            String shortFilename = outputDir + "" + ShortDataSuffix;
            String floatFilename = outputDir + "" + FloatDataSuffix;

            // save trim
            randomFile = new RandomAccessFile(shortFilename, FileModeWrite);
            try {
                randomFile.write(shorts.array(), 0, shortSize);
            }
            finally {
                randomFile.close();
            }

            randomFile = new RandomAccessFile(floatFilename, FileModeWrite);
            try {
                randomFile.write(floats.array(), 0, floatSize);
            }
            finally {
                randomFile.close();
            }
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /*
    Reset data, then read input data to the grid.
    */
    
    @Override
    public boolean accepts(ProgressListener progress)
    {
        try {
            AppContext appContext = AppContext.instance();

            // get a grid
            primaryGrid = appContext.createGrid();
            secondaryGrid = appContext.createGrid();
            
            // calculate bin count
            binCount = (int)(0.5 + (rangeMax - rangeMin) / stepSize);
        
            // configure smoother bins
            smoother.configure(binCount, rangeMin, stepSize);

            // get min to max row and column of grid
            minRow = primaryGrid.getMinRow();
            maxRow = primaryGrid.getMaxRow();
            rowCount = maxRow - minRow + 1;
            minCol = primaryGrid.getMinCol();
            maxCol = primaryGrid.getMaxCol();
            colCount = maxCol - minCol + 1;
                    
            samples = new float[rowCount][colCount][binCount];
            sums = new float[rowCount][colCount];
            scales = new float[rowCount][colCount];
            
            // reset values
            for (int row = minRow; row <= maxRow; ++row) {
                for (int col = minCol; col <= maxCol; ++col) {
                    sums[row - minRow][col - minCol] = 0.0F;
                    float result[] = samples[row - minRow][col - minCol];
                    for (int i = 0; i < result.length; ++i) {
                        result[i] = 0.0F;
                    }
                }
            }
            
            // load tables
            loadTables();
            
            // create data object
            DataDocument dataDocument = new DataDocument();
                
            // create data chunk object
            FileDataset dataset;
            dataset = appContext.getProject().getDataset();
            dataset.getRowCount();
            
            // data chunk size
            int chunkSize = 1000;

            long startRow = 0;
            
            // do each chunk
            while (!dirty && startRow < dataset.getRowCount()) {
                
                // get progress as a percentage number
                double progressPercent = 100.0 * startRow/dataset.getRowCount();
    
                progress.setProgress(progressPercent);
                
                dataDocument.reset(false);
                
                System.gc();
                System.gc();

                // get a chunk of data
                appContext.loadRows(dataDocument, startRow, chunkSize, true);
                
                // merge chunk with grid
                merge(dataDocument);
                
                startRow += chunkSize;
            }
            
            // if not finished
            if (dirty)
                return false;
            
            makeOutputPath();
            
            saveGrid();
            
            // make grid file output configuration
            
            String filename2 = outputDir + "" + PrimaryGridSuffix;
            primaryGrid.save(filename2);

            filename2 = outputDir + "" + SecondaryGridSuffix;
            secondaryGrid.save(filename2);
                        
            configPath = outputDir + "" + ConfigSuffix;
            
            // add configuration parameters to current key-value map
            properties.put(KernelWidthKey, kernelWidth);
            properties.put(MaxDistanceKey, maxDistance);
            properties.put(MinDistanceKey, minDistance);
            properties.put(KernelHeightKey, kernelHeight);
            properties.put(MinRangeKey, rangeMin);
            properties.put(MaxRangeKey, rangeMax);
            properties.put(StepSizeKey, stepSize);
            properties.put(RadiusKey, radius);
            properties.put(BinCountKey, binCount);
            properties.put(RowCountKey, rowCount);
            properties.put(ColCountKey, colCount);
            properties.put(DataLengthKey, recordLength);
            
            // save configuration
            properties.save(configPath);
            
            return true;
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
        
        return false;
    }
}
