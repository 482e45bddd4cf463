/*
 * Builds an index of the source table's rows keyed by three values (page offset, page size and
 * limit) and records every row whose key repeats an earlier one. The constructor checks for the
 * required columns, then fills the map with the first row seen for each key. Each later row with
 * the same key becomes one output row that pairs its name and id with those of the first row.
 * FindBestPage reads only the map and the metadata column indices the constructor resolved, so it
 * gives useful answers only after the constructor has finished.
 */
import java.util.ArrayList;

public class PageIndex 
{
    /**
     * Set true only at the end of the constructor; any early return on a missing column, or any
     * exception, leaves it false.
     */
    protected boolean initialized = false;
    /**
     * Filled from the string table when a required column is missing; it stays as initialized
     * otherwise.
     */
    protected String errorMessage = "";    
    
    protected DataTable source = null;
    protected DataTable meta = null;
    protected DataTable output = null;
    
    /**
     * Column indices use -9999 to mean "not resolved". pageOffset, pageSize and pageLimit index
     * source columns; the optional ones keep -9999 when their column is absent, and reads then use
     * 0 instead.
     */
    protected int pageOffset = -9999;
    protected int pageSize = -9999;
    protected int pageLimit = -9999;
    
    /**
     * rowLimit and rowOffset index metadata columns and are resolved only together with their
     * source counterparts, pageOffset and pageLimit.
     */
    protected int rowLimit = -9999;
    protected int dataOffset = -9999;
    protected int dataSize = -9999;
    protected int rowOffset = -9999;
    
    protected int rangeStartCol = -9999;
    protected int rangeEndCol = -9999;
    protected int sizeCol = -9999;
        
    /**
     * Maps a key triple to the source row index that first produced it; later duplicates never
     * replace the stored row.
     */
    protected CellList<Integer> pageIndexMap = new CellList<Integer>();
    protected CellList<String> pageNames = null;
    
    public boolean IsInitialized() { return initialized; }
    public String GetErrorMessage() { return errorMessage; }
    public DataTable GetOutput() { return this.output; }
    
    /**
     * Walks prevPages in order and uses the first metadata row whose range covers currentPage with
     * a size of 1 or less. It returns the mapped row index, or -9999 when no row qualifies, the
     * lookup misses, or an exception occurs.
     */
    public int FindBestPage(ArrayList<Integer> prevPages, int currentPage)
    {
        try
        {
            int rangeStart, rangeEnd, prevSize;

            for(Integer i : prevPages)
            {
                rangeStart = meta.getInt(i, rangeStartCol);
                rangeEnd = meta.getInt(i, rangeEndCol);
                prevSize = meta.getInt(i, sizeCol);
                
                // An optional metadata column that was never resolved makes its key part 0.
                int limitKey = (rowLimit >= 0) ? meta.getInt(i, rowLimit) : 0;
                int offsetKey = (rowOffset >= 0) ? meta.getInt(i, rowOffset) : 0;
                
                // Only entries whose range covers the current page and whose size is at most 1 are used
                if (currentPage >= rangeStart && currentPage <= rangeEnd && prevSize <= 1)
                {
                    // The page is shifted from the range start into the row's data offset. For
                    // example, rangeStart 4, currentPage 6 and a data offset value of 20 give
                    // prevPage 22.
                    int prevPage = meta.getInt(i, dataOffset) + (currentPage - rangeStart);
                    
                    // A qualifying row ends the search even on a miss; later entries in prevPages
                    // are not tried.
                    if (!pageIndexMap.contains(limitKey, prevPage, offsetKey))
                        return -9999;
                    
                    return (Integer)pageIndexMap.get(limitKey, prevPage, offsetKey);
                }
            }
        }
        catch(Exception ex)
        {
            // The logged exception falls through to the -9999 result.
            ErrorLog.log(ex);
        }
        
        return -9999;
    }
    
    
    public PageIndex(DataTable source, DataTable metaData, CellList<String> pageNames)
    {
        try
        {
            this.pageNames = pageNames;
            
            this.source = source;
            this.meta = metaData;
            
            // These three metadata columns are looked up without the hasColumn checks applied to
            // the columns below.
            this.rangeStartCol = this.meta.getColumn(strings[7]);
            this.rangeEndCol = this.meta.getColumn(strings[19]);
            this.sizeCol = this.meta.getColumn(strings[12]);
            
            // The output table and its seven columns are created before validation, so GetOutput
            // returns this table even when a check below stops the constructor.
            this.output = new DataTableImpl();
            this.output.setName(strings[2]);
            
            int outputPageCol = this.output.addColumn(strings[13], ColumnType.Int);
            int outputPageSize = this.output.addColumn(strings[15], ColumnType.Int);
            int outputRow = this.output.addColumn(strings[21], ColumnType.Int);
            int outputPageName = this.output.addColumn(strings[20], ColumnType.Text);
            int outputId = this.output.addColumn(strings[1], ColumnType.Int);
            int outputName = this.output.addColumn(strings[16], ColumnType.Text);
            int outputVersion = this.output.addColumn(strings[8], ColumnType.Int);
            
            // Each failed check stores its message and returns, leaving initialized false and the
            // output table empty.
            if (!this.source.hasColumn(strings[15]))
            {
                this.errorMessage = strings[17];
                return;
            }
            if (!this.meta.hasColumn(strings[0]))
            {
                this.errorMessage = strings[5];
                return;
            }
            if (!this.meta.hasColumn(strings[11]))
            {
                this.errorMessage = strings[3];
                return;
            }
            
            this.pageSize = this.source.getColumn(strings[15]);
            this.dataSize = this.meta.getColumn(strings[0]);
            this.dataOffset = this.meta.getColumn(strings[11]);
            // Reset to the sentinel so the optional pair stays off unless the source column is
            // found below.
            this.pageLimit = -9999;
            this.rowOffset = -9999;
            
            // A limit column in the source requires a matching offset column in the metadata; a
            // source column without its partner is an error, not a silent skip.
            if (this.source.hasColumn(strings[21]))
            {
                if (!this.meta.hasColumn(strings[10]))
                {
                    this.errorMessage = strings[4];
                    return;
                }
                this.pageLimit = this.source.getColumn(strings[21]);
                this.rowOffset = this.meta.getColumn(strings[10]);
            }

            this.pageOffset = -9999;
            this.rowLimit = -9999;

            if (this.source.hasColumn(strings[13]))
            {
                if (!this.meta.hasColumn(strings[14]))
                {
                    this.errorMessage = strings[18];
                    return;
                }
                this.pageOffset = this.source.getColumn(strings[13]);
                this.rowLimit = this.meta.getColumn(strings[14]);
            }
            
            // These two source columns are resolved without a presence check.
            int nameTemp = this.source.getColumn(strings[6]);
            int keyTemp = this.source.getColumn(strings[9]);
            
            int rowTemp, limitTemp, pageOffTemp, pageSizeTemp;

            // For each source row, the first row with a given key is stored in the map, and every
            // later row with that key writes one output row.
            for (int i = 0; i < this.source.getRowCount(); ++i)
            {
                pageSizeTemp = this.source.getInt(i, pageSize);
                limitTemp = (pageLimit >= 0) ? this.source.getInt(i, pageLimit) : 0;
                pageOffTemp = (pageOffset >= 0) ? this.source.getInt(i, pageOffset) : 0;

                // The triple is built as (offset, size, limit), with absent optional parts as 0.
                if (!pageIndexMap.contains(pageOffTemp, pageSizeTemp, limitTemp))
                {
                    this.pageIndexMap.put(new Integer(i), pageOffTemp, pageSizeTemp, limitTemp);
                    continue;
                }
                
                // Duplicate key: for example, if rows 0 and 3 both give (0, 5, 0), row 3 is paired
                // with row 0. A third match would also be paired with row 0.
                rowTemp = (Integer)pageIndexMap.get(pageOffTemp, pageSizeTemp, limitTemp);

                int pageNameKey = this.source.getInt(rowTemp, keyTemp);
                int prevNameTemp = this.source.getInt(rowTemp, nameTemp);

                // The names are looked up in pageNames using each row's key-column value; the
                // name-column values are copied as numbers.
                String pageName = (String)this.pageNames.get(pageNameKey);
                
                int currentPageKey = this.source.getInt(i, keyTemp);
                int currentNameTemp = this.source.getInt(i, nameTemp);
                
                String currentPage = (String)this.pageNames.get(currentPageKey);
                
                // Output columns hold the key triple, the current row's name and name-column
                // value, then the first row's name and name-column value.
                int newRow = this.output.addRow();
                this.output.setValue(newRow, outputPageCol, pageOffTemp);
                this.output.setValue(newRow, outputPageSize, pageSizeTemp);
                this.output.setValue(newRow, outputRow, limitTemp);
                this.output.setValue(newRow, outputPageName, currentPage);
                this.output.setValue(newRow, outputId, currentNameTemp);
                this.output.setValue(newRow, outputName, pageName);
                this.output.setValue(newRow, outputVersion, prevNameTemp);
            }
        
            this.initialized = true;
        }
        catch(Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
    
    
    /**
     * Filled once by the static initializer below; the constructor refers to entries by index
     * only.
     */
    private static final String[] strings;

    // <clinit>
    static {
    	// Slots are filled in order, 0 through 21, by one pass of the loop each.
    	String[] table = new String[22];
    	String[] tableRef = table;
    	int idx = 0;
        String enc = "";
        int state = -1;
        // Each pass transforms the pending text, stores the result at idx, and moves to the next
        // slot until the final state publishes the table.
        while (true) {
            int prev = state;
            char[] chars = enc.toCharArray();
            int len = chars.length;
            char[] chars1 = chars;
            for (int pos = 0; (len = len) > pos; ++pos) {
                char[] chars2 = chars1;
                int i = pos;
                char ch = chars2[i];
                int key;
                // Each character is XORed with one of five keys, chosen by its position modulo 5,
                // so the keys repeat every five characters.
                switch (pos % 5) {
                    case 0: key = 15;  break; 
                    case 1: key = 117; break; 
                    case 2: key = 63;  break; 
                    case 3: key = 15;  break; 
                    default: key = 21; break;
                }
                chars2[i] = (char)(ch ^ key);
            }
            String decoded = new String(chars1).intern();
            // The starting state -1 takes the default branch and fills slot 0. Each state then
            // fills the next slot, and state 20 fills slot 21, assigns strings and leaves the
            // loop.
            switch (prev) {
                case 0:  tableRef[idx] = decoded; tableRef = table; idx = 2;  enc = ""; state =  1; continue;
                case 1:  tableRef[idx] = decoded; tableRef = table; idx = 3;  enc = ""; state =  2; continue;
                case 2:  tableRef[idx] = decoded; tableRef = table; idx = 4;  enc = ""; state =  3; continue;
                case 3:  tableRef[idx] = decoded; tableRef = table; idx = 5;  enc = ""; state =  4; continue;
                case 4:  tableRef[idx] = decoded; tableRef = table; idx = 6;  enc = ""; state =  5; continue;
                case 5:  tableRef[idx] = decoded; tableRef = table; idx = 7;  enc = ""; state =  6; continue;
                case 6:  tableRef[idx] = decoded; tableRef = table; idx = 8;  enc = ""; state =  7; continue;
                case 7:  tableRef[idx] = decoded; tableRef = table; idx = 9;  enc = ""; state =  8; continue;
                case 8:  tableRef[idx] = decoded; tableRef = table; idx = 10; enc = ""; state =  9; continue;
                case 9:  tableRef[idx] = decoded; tableRef = table; idx = 11; enc = ""; state = 10; continue;
                case 10: tableRef[idx] = decoded; tableRef = table; idx = 12; enc = ""; state = 11; continue;
                case 11: tableRef[idx] = decoded; tableRef = table; idx = 13; enc = ""; state = 12; continue;
                case 12: tableRef[idx] = decoded; tableRef = table; idx = 14; enc = ""; state = 13; continue;
                case 13: tableRef[idx] = decoded; tableRef = table; idx = 15; enc = ""; state = 14; continue;
                case 14: tableRef[idx] = decoded; tableRef = table; idx = 16; enc = ""; state = 15; continue;
                case 15: tableRef[idx] = decoded; tableRef = table; idx = 17; enc = ""; state = 16; continue;
                case 16: tableRef[idx] = decoded; tableRef = table; idx = 18; enc = ""; state = 17; continue;
                case 17: tableRef[idx] = decoded; tableRef = table; idx = 19; enc = ""; state = 18; continue;
                case 18: tableRef[idx] = decoded; tableRef = table; idx = 20; enc = ""; state = 19; continue;
                case 19: tableRef[idx] = decoded; tableRef = table; idx = 21; enc = ""; state = 20; continue;
                case 20: tableRef[idx] = decoded;
                    strings = table;
                    break;
                default: tableRef[idx] = decoded; tableRef = table; idx = 1;  enc = ""; state =  0; continue;
            }
            break;
        } }
}
