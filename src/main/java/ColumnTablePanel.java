/*
 * Shows the entries of an AppFlags model in a scrolling JTable through an ItemTableModel. Column 1
 * is edited with a combo box listing every ItemState value. The column found by columnKey gets its
 * own renderer and a checkbox-based button editor. The panel's lifecycle, document, action and
 * item-listener methods do nothing, so the panel only displays and edits through the table.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;

public class ColumnTablePanel extends BasePanel implements ItemListener, ActionListener, Validatable, DocumentListener
{
	ItemTableModel tableModel;
	JTable table;

	private JList<Field> list;
	AppFlags listModel;
	ArrayList<SelectionPanel> rows = new ArrayList<SelectionPanel>();

	private static final String columnKey = "";
	public ColumnTablePanel(AppFlags listModel)
	{
		super(Orientation.Vertical, 3, null);
		try
		{
			this.listModel = listModel;
			list = new JList<Field>(listModel);
			tableModel = new ItemTableModel(listModel);
			table = new JTable(tableModel);
			// Looked up by position, so the model must have at least two columns; otherwise
			// getColumn throws and the catch below logs it.
			TableColumn stateColumn = table.getColumnModel().getColumn(1);
			JComboBox<ItemState> comboBox = new JComboBox<ItemState>();

			for (int i = 0; i < ItemState.values().length; i++)
				comboBox.addItem(ItemState.values()[i]);

			stateColumn.setCellEditor(new DefaultCellEditor(comboBox));

			// JTable.getColumn looks up by column identifier and throws IllegalArgumentException
			// when no column matches, which the catch below logs.
			table.getColumn(columnKey).setCellRenderer(new CellRenderer());
			table.getColumn(columnKey).setCellEditor(new LayerButtonCellEditor(new JCheckBox()));

			addComponent(new JScrollPane(table), 10);
		}
		catch (
			Exception error)
		{
			ErrorLog.log(error);
		}
	}
	@Override
	public void onShow()
	{
	}

	@Override
	public AppState getPanelHeader()
	{
		// No header object is supplied for this panel.
		return null;
	}
	@Override
	public void onOpen()
	{
	}
	@Override
	public void loadValues()
	{
	}
	@Override
	public boolean isEditable()
	{
		return true;
	}
	@Override
	public void insertUpdate(DocumentEvent event)
	{
	}
	@Override
	public void removeUpdate(DocumentEvent event)
	{
	}
	@Override
	public void changedUpdate(DocumentEvent event)
	{
	}
	@Override
	public void actionPerformed(ActionEvent action)
	{
	}
	@Override
	public void itemStateChanged(ItemEvent item)
	{
	}

}
