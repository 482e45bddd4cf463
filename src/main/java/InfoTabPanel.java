/*
 * Shows every row of a data table in a scrolling JTable, through a row model that lists each row
 * index of the table in order.
 */
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;

// A table of the rows of a project table, read only
public class InfoTabPanel extends JScrollPane
{
	protected RowTableModel rows = new RowTableModel(this);

	// The first of the chart's tables that has the name
	public InfoTabPanel(Chart chart, String name, GeometryType type)
	{
		// Takes the first table the chart returns for that name, or a new empty table when it
		// returns none, so the panel always has a model.
		this(chart.tables(name).isEmpty() ? new DataTableImpl() : chart.tables(name).get(0));
	}

	public InfoTabPanel(DataTable table)
	{
		rows.model = table;
		rows.rows = new ArrayList<Integer>();
		for (int row = 0; row < table.getRowCount(); row++)
			rows.rows.add(row);
		setViewportView(new JTable(rows));
	}
}
