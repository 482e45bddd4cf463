/*
 * Shows the overlays of the context's NameRegistry as a four-column table in a modal dialog. The
 * table model asks the registry on every call, so its rows follow the registry and nothing is
 * copied. Column 1 paints its Color as the cell background, column 3 edits through a combo of the
 * EntryStyle values, and a click on column 1 opens a colour chooser. All edits are written
 * straight into the registry's ColorEntry objects.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/*
The overlays of the NameRegistry in a modal dialog: a row per overlay with its
name, colour, value (the line width) and style; a click on a colour chooses another,
the value and the style are edited in place
*/

public class OverlayPanel extends JPanel
{
	protected EntryModel model = new EntryModel();
	protected JTable table = new JTable(model);

	public OverlayPanel()
	{
		super(new BorderLayout());
		add(new JScrollPane(table));
		table.getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int column)
			{
				// An empty string is passed, so no text is drawn and the colour shows only as the
				// background.
				super.getTableCellRendererComponent(t, "", selected, focus, row, column);
				setBackground((Color) value);
				return this;
			}
		});
		table.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(new JComboBox<>(EntryStyle.values())));
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int row = table.rowAtPoint(e.getPoint());
				// rowAtPoint gives -1 for a click below the last row, so such clicks are ignored.
				if (row >= 0 && table.columnAtPoint(e.getPoint()) == 1)
				{
					ColorEntry entry = registry().getEntry(row);
					Color color = JColorChooser.showDialog(table, entry.name, entry.color);
					// A cancelled chooser returns null, which leaves the colour unchanged, but the
					// row is still repainted.
					if (color != null)
						entry.color = color;
					model.fireTableRowsUpdated(row, row);
				}
			}
		});
	}

	/**
	 * The registry is fetched anew on each call, so the table always shows whatever registry the
	 * context holds at that moment.
	 */
	protected NameRegistry registry()
	{
		return AppContext.getInstance().getOverlays();
	}

	public void showDialog()
	{
		try
		{
			// The table is refreshed before it is shown, because the registry may have changed
			// since the last opening.
			model.fireTableDataChanged();
			JDialog dialog = new JDialog(MainWindow.getInstance(), true);
			dialog.add(this);
			dialog.setSize(500, 300);
			dialog.setLocationRelativeTo(dialog.getOwner());
			// The dialog is modal, so this call blocks until it is closed.
			dialog.setVisible(true);
			// A cell edit that is still open when the dialog closes is committed, not lost.
			if (table.isEditing())
				table.getCellEditor().stopCellEditing();
			dialog.dispose();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	protected class EntryModel extends AbstractTableModel
	{
		public int getRowCount() { return registry().entryCount(); }

		public int getColumnCount() { return 4; }

		public Class<?> getColumnClass(int column) { return new Class<?>[] { String.class, Color.class, Integer.class, EntryStyle.class }[column]; }

		/**
		 * Only the value and style columns can be edited in place. The name cannot be changed
		 * here, and the colour changes only through the click handler.
		 */
		public boolean isCellEditable(int row, int column) { return column > 1; }

		public Object getValueAt(int row, int column)
		{
			ColorEntry entry = registry().getEntry(row);
			return new Object[] { entry.name, entry.color, entry.value, entry.style }[column];
		}

		public void setValueAt(Object value, int row, int column)
		{
			ColorEntry entry = registry().getEntry(row);
			// Any editable column other than 2 must be 3, the style, because isCellEditable admits
			// only columns 2 and 3.
			if (column == 2)
				entry.value = (Integer) value;
			else
				entry.style = (EntryStyle) value;
		}
	}
}
