/*
 * Lists, in a scroll pane, every station id found in the chart's tables for the name, table after
 * table in row order, with repeats kept.
 */
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

// The station ids (column "id") of the chart's tables of the name
public class ListTabPanel extends JScrollPane
{
	public ListTabPanel(Chart chart, String name, GeometryType type)
	{
		DefaultListModel<Integer> ids = new DefaultListModel<>();
		for (DataTable table : chart.tables(name))
		{
			int id = table.getColumnIndex("id");
			// A table without an "id" column (index -1) adds nothing to the list.
			for (int row = 0; id >= 0 && row < table.getRowCount(); row++)
				ids.addElement(table.getInt(row, id));
		}
		setViewportView(new JList<Integer>(ids));
	}
}
