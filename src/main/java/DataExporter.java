/**
 * Copies rows of a DataDocument into a DataTable and gives each row an integer id. The id is
 * either read from an id column or taken from a pair of key columns. Each id that has not been
 * seen before gets one new table row, and the id's x value is written back into two document
 * columns. pairIndexMap, nextIndex, cellIndexMap and sampleCount live on the instance, so later
 * export calls reuse the ids and rows of earlier ones.
 */
public class DataExporter
{
    public DataTable dataSource;
    /**
     * Starts at 1000 and goes up by one for each table row that export adds.
     */
    public int sampleCount = 1000;
    public int xColumn;
    public int yColumn;
    /**
     * Maps an id to the table row created for it; it decides whether a row is new or a repeat.
     */
    protected CellList<Integer> cellIndexMap = new CellList<>();
    protected SlotPool valueBuffer = new SlotPool(1);
    protected IndexLookup keyIndex = new IndexLookup();
    protected boolean exportEnabled;
    /**
     * Maps a (keyA, keyB) pair to the id assigned to it when exportEnabled is false.
     */
    protected CellList<Integer> pairIndexMap = new CellList<>();
    /**
     * Next id handed to an unseen key pair; ids therefore start at 1 and count up.
     */
    protected int nextIndex = 1;
    /**
     * columnIndices, sourceIndices and columnTypes are parallel arrays: target column, source
     * column and type for each copied column. Only the first copyCount entries of one export call
     * are valid.
     */
    protected int[] columnIndices = new int[60];
    protected int[] sourceIndices = new int[60];
    protected ColumnType[] columnTypes = new ColumnType[60];
    public boolean skipDuplicates = false;

    private static final String[] lookupStrings;

    // the lookup keys are stored XOR-encoded and decoded once at class load
    static
    {
        String[] arrayOfString = { "", "", "", "", "", "", "", "" };
        lookupStrings = new String[arrayOfString.length];
        for (int i = 0; i < arrayOfString.length; i++)
            lookupStrings[i] = decode(arrayOfString[i]);
    }

    private static String decode(String paramString)
    {
        char[] arrayOfChar = paramString.toCharArray();
        for (int i = 0; i < arrayOfChar.length; i++)
        {
            int j;
            switch (i % 5)
            {
            case 0:
                j = 90;
                break;
            case 1:
                j = 4;
                break;
            case 2:
                j = 117;
                break;
            case 3:
                j = 50;
                break;
            default:
                j = 117;
            }
            arrayOfChar[i] = (char)(arrayOfChar[i] ^ j);
        }
        return new String(arrayOfChar).intern();
    }

    /**
     * Adds the two Int columns that later receive x and id for every copied row. If addColumn
     * throws, the error is logged and xColumn and yColumn stay 0.
     */
    public DataExporter(DataTable table, boolean exportEnabled)
    {
        try
        {
            this.exportEnabled = exportEnabled;
            this.dataSource = table;
            this.xColumn = this.dataSource.addColumn(lookupStrings[0], ColumnType.Int);
            this.yColumn = this.dataSource.addColumn(lookupStrings[1], ColumnType.Int);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    /**
     * When ProjectFileItem.guardFlag is nonzero, the lookups are skipped and the method returns at
     * the first row, so no row is written.
     */
    public void export(DataDocument document)
    {
        int guard = ProjectFileItem.guardFlag;
        try
        {
            ColumnMap columns = document.getColumns();
            int keyColumnA = -9999;
            int keyColumnB = -9999;
            if (guard != 0)
                keyColumnB = this.exportEnabled ? 1 : 0;
            else if (this.exportEnabled)
            {
                // With exportEnabled set, ids come straight from this column, so a document
                // without it is left untouched.
                if (!columns.hasColumn(lookupStrings[1], lookupStrings[1]))
                    return;
            }
            else
            {
                keyColumnA = columns.columnIndex(lookupStrings[1], lookupStrings[4]);
                keyColumnB = columns.columnIndex(lookupStrings[1], lookupStrings[3]);
            }
            columns.columnIndex(lookupStrings[2], lookupStrings[7]);
            columns.columnIndex(lookupStrings[2], lookupStrings[6]);
            int flagColumn = -9999;
            int idColumn;
            boolean hasFlag = document.getColumns().hasColumn(lookupStrings[2], lookupStrings[5]);
            if (guard != 0)
                idColumn = hasFlag ? 1 : 0;
            else
            {
                if (hasFlag)
                    flagColumn = document.getColumns().columnIndex(lookupStrings[2], lookupStrings[5]);
                // idColumn is only assigned here or by the guard branch, and both paths use it for
                // reading or writing ids.
                idColumn = columns.addColumn(lookupStrings[1], lookupStrings[1], ColumnType.Int);
            }
            int firstXColumn = columns.addColumn(lookupStrings[1], lookupStrings[0], ColumnType.Int);
            int secondXColumn = columns.addColumn(lookupStrings[2], lookupStrings[0], ColumnType.Int);
            int copyCount = this.columnIndices.length;
            if (guard == 0)
            {
                // The arrays grow to columns.size() + 10 whenever they are smaller than the column
                // count, so every matching column fits.
                if (copyCount < columns.size())
                {
                    this.columnIndices = new int[columns.size() + 10];
                    this.sourceIndices = new int[columns.size() + 10];
                    this.columnTypes = new ColumnType[columns.size() + 10];
                }
                copyCount = 0;
            }
            for (int c = 0; c < columns.size(); c++)
            {
                Table column = columns.getTable(c);
                if (guard != 0)
                    break;
                // Only columns whose group matches case-insensitively are copied, and each one
                // gets a new target column in dataSource.
                if (column.group.equalsIgnoreCase(lookupStrings[1]))
                {
                    this.sourceIndices[copyCount] = column.index;
                    this.columnTypes[copyCount] = column.type;
                    this.columnIndices[copyCount] = this.dataSource.addColumn(column.name, column.type);
                    copyCount++;
                }
            }
            for (int r = 0; r < document.size(); r++)
            {
                Row row = document.getItem(r).getValues();
                if (guard != 0)
                    return;
                int id;
                if (this.exportEnabled)
                {
                    id = row.getInt(idColumn);
                }
                else
                {
                    int keyA = row.getInt(keyColumnA);
                    int keyB = row.getInt(keyColumnB);
                    // A new pair gets nextIndex. For example, the first pair (5, 7) gets id 1 and
                    // nextIndex becomes 2, and a later (5, 7) gets 1 again.
                    if (this.pairIndexMap.contains(keyA, keyB))
                    {
                        id = this.pairIndexMap.get(keyA, keyB).intValue();
                    }
                    else
                    {
                        id = this.nextIndex;
                        this.pairIndexMap.put(new Integer(id), keyA, keyB);
                        this.nextIndex += 1;
                    }
                    row.set(idColumn, id);
                }
                // Without a flag column every row counts as flagged. A row whose flag is not 1 is
                // skipped unless skipDuplicates is set, and it keeps xValue -9999.
                int flag = 1;
                if (flagColumn >= 0)
                    flag = row.getInt(flagColumn);
                int xValue = -9999;
                if ((this.skipDuplicates) || (flag == 1))
                {
                    if (!this.cellIndexMap.containsKey(id))
                    {
                        xValue = id;
                        int sourceRow = this.dataSource.addRow();
                        for (int c = 0; c < copyCount; c++)
                        {
                            // Int and Short columns are copied through getInt/setInt; every other
                            // type is copied through getDouble/setDouble.
                            if ((this.columnTypes[c] == ColumnType.Int) || (this.columnTypes[c] == ColumnType.Short))
                            {
                                int value = row.getInt(this.sourceIndices[c]);
                                this.dataSource.setInt(sourceRow, this.columnIndices[c], value);
                            }
                            else
                            {
                                double value = row.getDouble(this.sourceIndices[c]);
                                this.dataSource.setDouble(sourceRow, this.columnIndices[c], value);
                            }
                        }
                        // A new row stores its id as both x and y.
                        this.dataSource.setInt(sourceRow, this.xColumn, xValue);
                        this.dataSource.setInt(sourceRow, this.yColumn, id);
                        this.cellIndexMap.put(new Integer(sourceRow), id);
                        this.sampleCount += 1;
                    }
                    else
                    {
                        // A repeated id reuses the x value stored in the row created when that id
                        // first appeared.
                        int sourceRow = this.cellIndexMap.get(id).intValue();
                        xValue = this.dataSource.getInt(sourceRow, this.xColumn);
                        row.set(secondXColumn, xValue);
                    }
                }
                // Both x columns always receive xValue, which is -9999 for skipped rows.
                row.set(secondXColumn, xValue);
                row.set(firstXColumn, xValue);
            }
        }
        catch (Exception ex)
        {
            // Rows already added before an exception stay in dataSource and in the maps.
            ErrorLog.log(ex);
        }
    }
}
