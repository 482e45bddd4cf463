/*
 * Opens an internal frame at construction. createView wraps an inline model that reads the dataset
 * on each query, and the frame goes onto the main window's desktop. updateView makes the table
 * rebuild after the dataset changes; a failure while opening is logged.
 */
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/*
A window on the main window's desktop that shows a dataset in a table:
a row for each of its rows, a column for each of its columns
*/

public class TableViewer extends AbstractView
{
	protected FileDataset dataset;

	protected AbstractTableModel model = new AbstractTableModel()
	{
		public int getRowCount()
		{
			return dataset.getRowCount();
		}

		public int getColumnCount()
		{
			return dataset.getColumnCount();
		}

		public String getColumnName(int column)
		{
			return dataset.getColumnName(column);
		}

		public Object getValueAt(int row, int column)
		{
			return dataset.get(row, column);
		}
	};

	public TableViewer(FileDataset dataset)
	{
		super(null, dataset.getName(), dataset.getName(), 800, 600);
		try
		{
			// Must come before createView: building the JTable queries the model's columns, which
			// reads dataset.
			this.dataset = dataset;
			ContentFrame frame = new ContentFrame(createView(), title);
			frame.setSize(width, height);
			MainWindow.getInstance().desktop.add(frame);
			frame.setVisible(true);
			frame.setSelected(true);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public JComponent createView()
	{
		return new JScrollPane(new JTable(model));
	}

	public void updateView()
	{
		// A structure change makes the table re-read the column count and names as well as the
		// rows.
		model.fireTableStructureChanged();
	}
}
