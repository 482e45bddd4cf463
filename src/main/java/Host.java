/*
 * Builds a tab for one station table. The name picks the secondary table where it equals
 * Project.SECONDARY and the primary table for any other name. The table is shown in a JTable over
 * a TableModelAdapter, and the ControlPanel's button fires a structure change so that the JTable
 * rereads its columns and rows.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/*
A station table of the open project (named after its file) in a tab of the
data page: the table with its ControlPanel, whose button shows it anew
*/

public class Host extends JPanel
{
	protected ControlPanel control = new ControlPanel(this);
	protected TableModelAdapter model;

	public Host(String name)
	{
		super(new BorderLayout());
		try
		{
			AppContext context = AppContext.getInstance();
			control.text = name;
			control.display = Project.SECONDARY.equals(name) ? context.getSecondaryTable() : context.getPrimaryTable();
			// enabled is false when no project is open.
			control.enabled = context.getProject() != null;
			control.label.setText(name);
			model = new TableModelAdapter(control.display);
			control.button.addActionListener(e -> model.fireTableStructureChanged());
			add(control.label, BorderLayout.NORTH);
			add(new JScrollPane(new JTable(model)));
			add(control.button, BorderLayout.SOUTH);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
