/*
 * Shows the project's dataset as a JTable here; on failure the error is logged and the pane stays
 * empty.
 */
import javax.swing.JScrollPane;
import javax.swing.JTable;

// The open project's trace dataset in a tab of the data page
public class ViewPanel extends JScrollPane
{
	public ViewPanel(String name)
	{
		try
		{
			setViewportView(new JTable(new TableModelAdapter(AppContext.getInstance().getProject().getDataset())));
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
