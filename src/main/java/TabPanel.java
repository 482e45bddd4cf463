/*
 * Lists every column of every chart table that the name returns, in a two-column table with one
 * row per column.
 */
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

// The columns of the chart's table of the name: each column's name and type
public class TabPanel extends JScrollPane
{
	public TabPanel(Chart chart, String name, GeometryType type)
	{
		// The columns keep DefaultTableModel's default headers; a column name repeats once for
		// each table that holds it.
		DefaultTableModel model = new DefaultTableModel(0, 2);
		for (DataTable table : chart.tables(name))
			for (int column = 0; column < table.getColumnCount(); column++)
				model.addRow(new Object[] { table.getColumnName(column), table.getColumnType(column) });
		setViewportView(new JTable(model));
	}
}
