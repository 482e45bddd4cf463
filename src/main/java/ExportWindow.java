/*
 * The constructor first runs the export task with a copy of the project's settings. It then loads
 * every record, by the id in column 0, into one reused DataDocument and passes that document to
 * the exporter, which fills stations, and stations is shown through TableModelAdapter. A failure
 * is logged and leaves the page as far as it got.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/*
The page that AppMenu's export item opens: it runs ExportTask, the recalculation
of a dataset column from a formula, with the project's settings as its parameters,
and shows the unique-station table that DataExporter makes of the project's records
*/

public class ExportWindow extends JPanel
{
	protected ExportTask task = new ExportTask();
	protected DataTableImpl stations = new DataTableImpl();
	protected DataExporter exporter = new DataExporter(stations, false);

	public ExportWindow()
	{
		try
		{
			AppContext context = AppContext.getInstance();
			task.xmlState.putAll(context.getSettings());
			context.execute(task);
			DataTable records = context.getTable();
			DataDocument document = new DataDocument();
			for (int row = 0; row < records.getRowCount(); row++)
			{
				context.load(document, records.getInt(row, 0), false);
				exporter.export(document);
			}
			setLayout(new BorderLayout());
			add(new JScrollPane(new JTable(new TableModelAdapter(stations))), BorderLayout.CENTER);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
