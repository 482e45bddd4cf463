/*
 * Read-only Swing table model that shows a chosen subset of a DataTable's rows: rows maps each
 * view row to a model row index, and column names and count come straight from model. Every
 * accessor logs errors and returns 0 or fallbackText. Until rows and model are assigned, the
 * resulting exceptions are caught and the table shows no rows or columns.
 */
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class RowTableModel extends AbstractTableModel {

	protected RowTableModel(InfoTabPanel owner) {
		this.owner = owner;
	}

	@Override
	public int getRowCount() {
		try {
			return rows.size();
		} catch (Exception ec) {
			ErrorLog.log(ec);
			return 0;
		}
	}

	@Override
	public int getColumnCount() {
		try {
			return model.columnCount();
		} catch (Exception ec) {
			ErrorLog.log(ec);
			return 0;
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	@Override
	public String getColumnName(int col) {
		try {
			return model.columnName(col);
		} catch (Exception ec) {
			ErrorLog.log(ec);
			return fallbackText;
		}
	}

	@Override
	public Object getValueAt(int row, int col) {
		try {
			// The view row is translated through rows before the lookup; with rows = [4, 9], view
			// row 1 reads model row 9.
			row = rows.get(row);
			return model.getValue(row, col);
		} catch (Exception ec) {
			ErrorLog.log(ec);
			return fallbackText;
		}
	}

	public ArrayList<Integer> rows;

	public DataTable model;

	final InfoTabPanel owner;

	/** Text returned when a cell or header cannot be read; stored XOR-encoded. */
	private static final String fallbackText;

	static {
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 119;
				break;
			case 1:
				key = 86;
				break;
			case 2:
				key = 19;
				break;
			case 3:
				key = 29;
				break;
			default:
				key = 113;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		fallbackText = new String(chars).intern();
	}
}
