/*
 * Keeps the list of a project's layers over two station tables and edits the tables' columns.
 * update rebuilds the list from the elevation columns present, and the list is served both as a
 * Swing list model and through the get methods. changed tells the list's listeners and the
 * registered data listeners that the list changed. Each column helper runs over both tables and
 * skips a table that lacks the column.
 */
import java.util.ArrayList;

import javax.swing.AbstractListModel;

/*
The program's static switches, all off unless set; an instance is the
layer model of a project: its layers and the station tables that hold
each layer's base elevation and velocity columns
*/

public class AppFlags extends AbstractListModel<Field>
{
	/**
	 * Static, so each switch is shared by every instance and the whole program.
	 */
	public static boolean flag = false;
	public static boolean debug = false;
	public static boolean enabled = false;
	public static boolean quick = false;
	public static boolean skipChecks = false;

	protected DataTable mainTable, auxTable;
	protected ArrayList<Field> layers = new ArrayList<Field>();
	protected ArrayList<DataChangeListener> listeners = new ArrayList<DataChangeListener>();
	protected Position position = new Position();

	// The layers are those whose base elevation column (Format.levelColumn(1), (2) ...) one of the tables holds
	public AppFlags(DataTable mainTable, DataTable auxTable)
	{
		this.mainTable = mainTable;
		this.auxTable = auxTable;
		update();
	}

	// Finds the layers again in the tables
	public void update()
	{
		layers.clear();
		// Layers count from 0 and stop at the first index whose elevation column neither table
		// holds, so a gap ends the list: with level columns 1, 2 and 4 present, only layers 0 and
		// 1 are found.
		for (int i = 0; mainTable.hasColumn(getColumnName(i, ColumnKind.Elevation)) || auxTable.hasColumn(getColumnName(i, ColumnKind.Elevation)); i++)
			layers.add(new Field(this, i, Format.of(i)));
	}

	public int getLayerCount()
	{
		return layers.size();
	}

	public int getLevelCount()
	{
		return layers.size();
	}

	public Field getLayer(int i)
	{
		return layers.get(i);
	}

	public Field getItem(int i)
	{
		return layers.get(i);
	}

	@Override
	public Field getElementAt(int i)
	{
		return layers.get(i);
	}

	@Override
	public int getSize()
	{
		return layers.size();
	}

	public void addDataChangeListener(DataChangeListener listener)
	{
		listeners.add(listener);
	}

	// Tells the list and the table that show the layers that one has changed
	protected void changed()
	{
		// With no layers the range passed is 0 to -1.
		fireContentsChanged(this, 0, layers.size() - 1);
		for (DataChangeListener listener : listeners)
			listener.onDataChanged(this, null);
	}

	// Layer i lies between the level columns i and i + 1 (level 0 is the surface); its velocity is value column i + 1
	public String getColumnName(int i, ColumnKind kind)
	{
		// Layer 0's base is level column 1 and its velocity is value column 1; every kind but
		// Elevation gives the value column.
		return kind == ColumnKind.Elevation ? Format.levelColumn(i + 1) : Format.valueColumn(i + 1);
	}

	public Event getSurfaceEvent()
	{
		return getRange(Format.levelColumn(0));
	}

	// The least and the greatest value of the column in the two tables
	public Event getRange(String column)
	{
		double least = Double.MAX_VALUE, greatest = -Double.MAX_VALUE;
		for (DataTable table : new DataTable[] { mainTable, auxTable })
			for (int row = 0, c = table.getColumnIndex(column); c >= 0 && row < table.getRowCount(); row++)
			{
				least = Math.min(least, table.getDouble(row, c));
				greatest = Math.max(greatest, table.getDouble(row, c));
			}
		// With no values in either table the range is (0, 0), flagged false; otherwise it is
		// flagged true.
		return least > greatest ? new Event(0, 0, false) : new Event(least, greatest, true);
	}

	public DataTable getMainTable()
	{
		return mainTable;
	}

	public DataTable getAuxTable()
	{
		return auxTable;
	}

	public DataTable getPrimaryTable()
	{
		return mainTable;
	}

	public DataTable getSecondaryTable()
	{
		return auxTable;
	}

	public int getPrimaryRowCount()
	{
		return mainTable.getRowCount();
	}

	public int getSecondaryRowCount()
	{
		return auxTable.getRowCount();
	}

	public Position getPosition()
	{
		return position;
	}

	public ColumnNotifier getNotifier()
	{
		return AppContext.getInstance().getColumnNotifier();
	}

	// Sets the column, added to both tables where missing, to value
	public void fillColumn(String column, double value)
	{
		// Unlike clampColumn and shiftColumn, this adds the column where it is missing.
		for (DataTable table : new DataTable[] { mainTable, auxTable })
			table.fillColumn(table.addColumn(column, ColumnType.Double), value);
	}

	// Holds the column's values in both tables within least and greatest
	public void clampColumn(String column, double least, double greatest, ClampMode mode)
	{
		// Each value is held within [least, greatest]: with 0 and 10, -3 becomes 0 and 12 becomes
		// 10. If least exceeds greatest, every value becomes least.
		for (DataTable table : new DataTable[] { mainTable, auxTable })
			for (int row = 0, c = table.getColumnIndex(column); c >= 0 && row < table.getRowCount(); row++)
				table.setValue(row, c, Math.max(least, Math.min(greatest, table.getDouble(row, c))));
	}

	public void shiftColumn(String column, double delta)
	{
		// A table without the column is left as it is.
		for (DataTable table : new DataTable[] { mainTable, auxTable })
			for (int row = 0, c = table.getColumnIndex(column); c >= 0 && row < table.getRowCount(); row++)
				table.setValue(row, c, table.getDouble(row, c) + delta);
	}

	// The mean of the column's values within least and greatest in both tables
	public double getColumnMean(String column, double least, double greatest)
	{
		double sum = 0;
		int count = 0;
		for (DataTable table : new DataTable[] { mainTable, auxTable })
			for (int row = 0, c = table.getColumnIndex(column); c >= 0 && row < table.getRowCount(); row++)
			{
				double value = table.getDouble(row, c);
				// Both bounds are inclusive, and with nothing in range the mean is 0. For example,
				// values 2, 5 and 9 between 3 and 9 give (5 + 9) / 2 = 7.
				if (value >= least && value <= greatest)
				{
					sum += value;
					count++;
				}
			}
		return count == 0 ? 0 : sum / count;
	}
}
