/*
 * Lays out the task table with the remove button beneath it; column 9 shows a button in each row.
 */
import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

// The status page: the background jobs of the FileStore, a button a row that acts on the job, and a remove button
public class StatusWindow extends JPanel
{
	protected TaskTableModel model = new TaskTableModel();
	protected JTable table = new JTable(model);
	protected JButton removeButton = new JButton(UIManager.getString("FileChooser.deleteFileButtonText"));

	public StatusWindow()
	{
		super(new BorderLayout());
		try
		{
			// Both a renderer and an editor are set: the renderer only draws the button, and the
			// editor makes a click reach it. The model must have at least ten columns, or this
			// throws and the error is logged.
			table.getColumnModel().getColumn(9).setCellRenderer(new ButtonCellRenderer());
			table.getColumnModel().getColumn(9).setCellEditor(new ButtonCellEditor(new JCheckBox()));
			add(new JScrollPane(table), BorderLayout.CENTER);
			add(removeButton, BorderLayout.SOUTH);
			// The selected rows are passed all at once, as the table's view indices.
			removeButton.addActionListener(e -> model.removeRows(table.getSelectedRows()));
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
