/*
 * Renders a table cell by reusing this one button for every cell, changing only its colors and
 * text on each call. The colors depend on the static JobRecord.enabled flag and on whether the row
 * is selected.
 */
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class ButtonCellRenderer extends JButton implements TableCellRenderer
{
	/**
	 * The UIManager key for the background color, built once by XORing each character with a
	 * five-character key taken in turn by index.
	 */
	private static final String colorKey;
	static
	{
		// decodes the UIManager color key
		char[] keys = new char[] { '*', 'W', 'Y', 'E', 'y' };
		char[] chars = "".toCharArray();
		for(int j = 0; j < chars.length; j++)
			chars[j] = (char)(chars[j] ^ keys[j % 5]);
		colorKey = new String(chars).intern();
	}

	public ButtonCellRenderer()
	{
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int col)
	{
		boolean enabled = JobRecord.enabled;
		if(!enabled)
		{
			if(isSelected)
			{
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			}
			else
			{
				setForeground(table.getForeground());
				setBackground(UIManager.getColor(colorKey));
			}
		}
		else
			setBackground(UIManager.getColor(colorKey));
	
		// A null cell value shows as empty text, not as "null".
		setText(value == null ? "" : value.toString());
		return this;
	}
}
