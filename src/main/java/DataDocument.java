/*
 * Holds a gather as a list of rows and one ColumnMap, which every accessor alias hands out. The
 * nine per-region arrays cache column indexes and are filled only by update, which the constructor
 * and reset run. A column added later is missing from them until update runs again. addSingle and
 * addPair write into groups named REGION followed by the region number, while update searches the
 * group REGION itself.
 */
import java.util.ArrayList;

/*
A gather: rows that each hold attribute values and a trace, and the
columns of those values. update() finds, for each region, the columns
of the region's model values that the level model reads
*/

public class DataDocument
{
	public static final String REGION = "region";
	/**
	 * Regions 0 to 19 each get a slot in every per-region array.
	 */
	public static final int REGIONS = 20;

	protected ColumnMap columns = new ColumnMap();
	protected ArrayList<DataRow> rows = new ArrayList<>();
	public int[] firstReferenceColumns, secondReferenceColumns, offsetColumns, levelColumns, scaleColumns;
	public int[] phase1Columns, amplitude1Columns, phase2Columns, amplitude2Columns;

	public DataDocument()
	{
		// The map starts empty, so every slot begins as -1.
		update();
	}

	public ColumnMap getColumns()
	{
		return columns;
	}

	public DataRow addRow()
	{
		DataRow row = new DataRow();
		rows.add(row);
		return row;
	}

	public DataRow getRow(int index)
	{
		return rows.get(index);
	}

	public int rowCount()
	{
		return rows.size();
	}

	public int size()
	{
		return rows.size();
	}

	// Removes the rows, and the columns too where columnsToo is set
	public void reset(boolean columnsToo)
	{
		rows.clear();
		// A fresh map drops every column; without columnsToo, the columns stay and update only
		// looks them up again.
		if (columnsToo)
			columns = new ColumnMap();
		update();
	}

	public void update()
	{
		firstReferenceColumns = regionColumns("firstReference");
		secondReferenceColumns = regionColumns("secondReference");
		offsetColumns = regionColumns("offset");
		levelColumns = regionColumns("level");
		scaleColumns = regionColumns("scale");
		phase1Columns = regionColumns("phase1");
		amplitude1Columns = regionColumns("amplitude1");
		phase2Columns = regionColumns("phase2");
		amplitude2Columns = regionColumns("amplitude2");
	}

	// The column of group REGION named name + region for each region, -1 where it is missing
	protected int[] regionColumns(String name)
	{
		// Example: name "level" and region 3 look up the column "level3" in the group "region".
		int[] found = new int[REGIONS];
		for (int region = 0; region < REGIONS; region++)
			found[region] = columns.columnIndex(REGION, name + region);
		return found;
	}

	// --- the station-value pages (BaseTask) ---

	public ColumnMap getTable()
	{
		return columns;
	}

	public DataRow rowAt(int index)
	{
		return getRow(index);
	}

	public DataRow getItem(int index)
	{
		return getRow(index);
	}

	// --- TileCache draws its points into a document ---

	// Off while a TileCache draws into the document
	public boolean active = true;

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public ColumnMap attributeLayout()
	{
		return columns;
	}

	// Draws one point: a new row of the document
	public Renderer renderer()
	{
		// Each call adds a new row to the document.
		return new Renderer(addRow());
	}

	// A selection reported into the document: a row with each value in the column of its key, in the region's group
	public void addSingle(int region, String value, String key)
	{
		// Example: region 2 writes into the group "region2", making a Double column for the key
		// where it is missing.
		addRow().getValues().set(columns.findOrAddColumn(REGION + region, key), value);
	}

	public void addPair(int region, String value, String key, String secondValue, String secondKey)
	{
		Row values = addRow().getValues();
		values.set(columns.findOrAddColumn(REGION + region, key), value);
		values.set(columns.findOrAddColumn(REGION + region, secondKey), secondValue);
	}

	// The gather's data as the velocity analysis' transform takes it: the gather itself
	public DataDocument getData()
	{
		// This is the same object, so changes made through it change this gather.
		return this;
	}

	// Whether the gather was changed since it was filled
	public boolean dirty;

	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}

	// --- the contour processing (ContourSurface) ---

	public ColumnMap getSchema()
	{
		return columns;
	}

	public DataRow newRow()
	{
		return addRow();
	}
}
