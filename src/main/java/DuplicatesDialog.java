/*
 * Everything happens in the constructor: it maps record names to ids, runs one analysis over the
 * dataset and shows that analysis's output table, under its message, in a scrolled JTable. When
 * the dialog is modal, setVisible blocks, so the constructor returns only once the dialog closes.
 * Any exception is logged, and the dialog may then never be shown.
 */
import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/*
Lists what the open project repeats: the picks (PageIndex pairs the traces of the
project's dataset that share a page key, over the record table) or the traces
(RowMatcher pairs the dataset rows that share a key, over the secondary table).
The names are the record table's "name" column by its "id". Shown at once,
modal where modal is set
*/

public class DuplicatesDialog extends JDialog
{
	protected DataTable result;
	protected JLabel message = new JLabel();

	public DuplicatesDialog(ListKind kind, boolean modal)
	{
		super(MainWindow.getInstance(), kind.name(), modal);
		try
		{
			AppContext context = AppContext.getInstance();
			DataTable records = context.getTable(), traces = context.getProject().getDataset();
			CellList<String> names = new CellList<String>();
			int id = records.getColumnIndex("id"), name = records.getColumnIndex("name");
			// A record table without an id or name column leaves names empty, and the analysis
			// still runs.
			for (int row = 0; id >= 0 && name >= 0 && row < records.getRowCount(); row++)
				names.put(records.getValue(row, name), records.getInt(row, id));
			if (kind == ListKind.Picks)
			{
				PageIndex index = new PageIndex(traces, records, names);
				result = index.GetOutput();
				message.setText(index.GetErrorMessage());
			}
			else
			{
				RowMatcher matcher = new RowMatcher(traces, context.getSecondaryTable(), names);
				result = matcher.getResultTable();
				message.setText(matcher.getErrorMessage());
			}
			getContentPane().add(message, BorderLayout.NORTH);
			getContentPane().add(new JScrollPane(new JTable(new TableModelAdapter(result))), BorderLayout.CENTER);
			// The size is a fixed 600 by 400, centred on the main window.
			setSize(600, 400);
			setLocationRelativeTo(getOwner());
			setVisible(true);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
