/*
 * A one-column table model reads the session live: the row count, header, pick values and edits
 * all go straight to the Session, and choosing a row sets the session's index. load has the
 * session prepare and then tells the JTable its structure changed, so the row count and header are
 * read afresh.
 */
import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/*
The picks of the session's dataset in a table, a row for each trace. In
Interactive mode a pick is changed by editing its cell; choosing a row makes
its trace the one in hand
*/

public class Editor extends JPanel
{
	protected Session session = new Session();
	protected Mode mode;
	protected AbstractTableModel model = new AbstractTableModel()
	{
		public int getRowCount() { return session.getCount(); }

		public int getColumnCount() { return 1; }

		// A column number below 0 gives an empty header.
		public String getColumnName(int column) { return session.column < 0 ? "" : session.dataset.getColumnName(session.column); }

		public Class<?> getColumnClass(int column) { return Float.class; }

		public Object getValueAt(int row, int column) { return session.getPick(row); }

		public boolean isCellEditable(int row, int column) { return mode == Mode.Interactive; }

		// The cast holds because a Float column class makes JTable's number editor hand back a
		// Number.
		public void setValueAt(Object value, int row, int column) { session.setPick(row, ((Number) value).floatValue()); }
	};
	protected JTable table = new JTable(model);

	public Editor(String title, Mode mode)
	{
		super(new BorderLayout());
		this.mode = mode;
		setBorder(BorderFactory.createTitledBorder(title));
		add(new JScrollPane(table), BorderLayout.CENTER);
		table.getSelectionModel().addListSelectionListener(e -> {
			// Clearing the selection gives -1, which is skipped, so the session keeps its last
			// index.
			if (table.getSelectedRow() >= 0)
				session.setIndex(table.getSelectedRow());
		});
	}

	public Session getSession()
	{
		return session;
	}

	// Shows the picks of the project's dataset as it is now
	public void load()
	{
		session.prepare();
		model.fireTableStructureChanged();
	}
}
