public class DataExporter
{
    public DataTable dataSource;
    public int sampleCount = 1000;
    public int xColumn;
    public int yColumn;
    protected CellList<Integer> cellIndexMap = new CellList<>();
    protected SlotPool valueBuffer = new SlotPool(1);
    protected IndexLookup keyIndex = new IndexLookup();
    protected boolean exportEnabled;
    protected CellList<Integer> pairIndexMap = new CellList<>();
    protected int nextIndex = 1;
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

    public DataExporter(DataTable paramDataTable, boolean paramBoolean)
    {
        try
        {
            this.exportEnabled = paramBoolean;
            this.dataSource = paramDataTable;
            this.xColumn = this.dataSource.addColumn(lookupStrings[0], ColumnType.Int);
            this.yColumn = this.dataSource.addColumn(lookupStrings[1], ColumnType.Int);
        }
        catch (Exception localException)
        {
            ErrorLog.log(localException);
        }
    }

    public void export(DataDocument paramDataDocument)
    {
        int i = Config2.guardFlag;
        try
        {
            ColumnMap localChartEntry = paramDataDocument.getColumns();
            int j = -9999;
            int k = -9999;
            if (i != 0)
                k = this.exportEnabled ? 1 : 0;
            else if (this.exportEnabled)
            {
                if (!localChartEntry.hasColumn(lookupStrings[1], lookupStrings[1]))
                    return;
            }
            else
            {
                j = localChartEntry.columnIndex(lookupStrings[1], lookupStrings[4]);
                k = localChartEntry.columnIndex(lookupStrings[1], lookupStrings[3]);
            }
            localChartEntry.columnIndex(lookupStrings[2], lookupStrings[7]);
            localChartEntry.columnIndex(lookupStrings[2], lookupStrings[6]);
            int n = -9999;
            int i1;
            boolean bool = paramDataDocument.getColumns().hasColumn(lookupStrings[2], lookupStrings[5]);
            if (i != 0)
                i1 = bool ? 1 : 0;
            else
            {
                if (bool)
                    n = paramDataDocument.getColumns().columnIndex(lookupStrings[2], lookupStrings[5]);
                i1 = localChartEntry.addColumn(lookupStrings[1], lookupStrings[1], ColumnType.Int);
            }
            int i2 = localChartEntry.addColumn(lookupStrings[1], lookupStrings[0], ColumnType.Int);
            int i3 = localChartEntry.addColumn(lookupStrings[2], lookupStrings[0], ColumnType.Int);
            int i4 = this.columnIndices.length;
            if (i == 0)
            {
                if (i4 < localChartEntry.size())
                {
                    this.columnIndices = new int[localChartEntry.size() + 10];
                    this.sourceIndices = new int[localChartEntry.size() + 10];
                    this.columnTypes = new ColumnType[localChartEntry.size() + 10];
                }
                i4 = 0;
            }
            for (int i5 = 0; i5 < localChartEntry.size(); i5++)
            {
                Table localTable = localChartEntry.getTable(i5);
                if (i != 0)
                    break;
                if (localTable.group.equalsIgnoreCase(lookupStrings[1]))
                {
                    this.sourceIndices[i4] = localTable.index;
                    this.columnTypes[i4] = localTable.type;
                    this.columnIndices[i4] = this.dataSource.addColumn(localTable.name, localTable.type);
                    i4++;
                }
            }
            for (int i6 = 0; i6 < paramDataDocument.size(); i6++)
            {
                Row localRow = paramDataDocument.getItem(i6).getValues();
                if (i != 0)
                    return;
                int i7;
                if (this.exportEnabled)
                {
                    i7 = localRow.getInt(i1);
                }
                else
                {
                    int i8 = localRow.getInt(j);
                    int i9 = localRow.getInt(k);
                    if (this.pairIndexMap.contains(i8, i9))
                    {
                        i7 = ((Integer)this.pairIndexMap.get(i8, i9)).intValue();
                    }
                    else
                    {
                        i7 = this.nextIndex;
                        this.pairIndexMap.put(new Integer(i7), i8, i9);
                        this.nextIndex += 1;
                    }
                    localRow.set(i1, i7);
                }
                int i10 = 1;
                if (n >= 0)
                    i10 = localRow.getInt(n);
                int i11 = -9999;
                if ((this.skipDuplicates) || (i10 == 1))
                {
                    if (!this.cellIndexMap.containsKey(i7))
                    {
                        i11 = i7;
                        int i12 = this.dataSource.addRow();
                        for (int i13 = 0; i13 < i4; i13++)
                        {
                            if ((this.columnTypes[i13] == ColumnType.Int) || (this.columnTypes[i13] == ColumnType.Short))
                            {
                                int i14 = localRow.getInt(this.sourceIndices[i13]);
                                this.dataSource.setInt(i12, this.columnIndices[i13], i14);
                            }
                            else
                            {
                                double d = localRow.getDouble(this.sourceIndices[i13]);
                                this.dataSource.setDouble(i12, this.columnIndices[i13], d);
                            }
                        }
                        this.dataSource.setInt(i12, this.xColumn, i11);
                        this.dataSource.setInt(i12, this.yColumn, i7);
                        this.cellIndexMap.put(new Integer(i12), i7);
                        this.sampleCount += 1;
                    }
                    else
                    {
                        int i12 = ((Integer)this.cellIndexMap.get(i7)).intValue();
                        i11 = this.dataSource.getInt(i12, this.xColumn);
                        localRow.set(i3, i11);
                    }
                }
                localRow.set(i3, i11);
                localRow.set(i2, i11);
            }
        }
        catch (Exception localException)
        {
            ErrorLog.log(localException);
        }
    }
}
