/*
 * Renders a JTable cell as an opaque button whose text is the cell value's toString, or an empty
 * string for null. When the flag read from AppFlags is off, a selected cell takes the table's
 * selection colors. Otherwise the cell takes the table's foreground and a UIManager color looked
 * up by a key built once in the static block. When the flag is on, only that background is set.
 */
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * This class can be used as a cell renderer for JTables. 
 * It sets the correct colors for cell rendering according to the Look & Feel.
 */
public class CellRenderer extends JButton implements TableCellRenderer
{
	/**
	 * UIManager key for the cell background, built once at class load and shared by every
	 * instance.
	 */
	private static final String colorKey;

	static
	{
		char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        // Each character is XORed with a key that cycles through five values by position, so
        // positions 0 and 5 use the same key; the result is interned.
        while (length > i)
        {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 24;
                    break;
                }
                case 1: {
                    key = 28;
                    break;
                }
                case 2: {
                    key = 56;
                    break;
                }
                case 3: {
                    key = 26;
                    break;
                }
                default: {
                    key = 118;
                    break;
                }
            }
            chars[i] = (char)((c ^ key));
            ++i;
        }
        colorKey = new String(chars).intern();
	}
	
    /**
     * Default constructor. Sets the cell to Opaque.
     */
    public CellRenderer() {
        super();
        // A JButton paints its background only when opaque, so without this the per-cell
        // background set below would not show.
        setOpaque(true);
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        // Read once per call so both branches below see the same value.
        final boolean flag = AppFlags.enabled;
        if (!flag) {
            if (isSelected) {
                this.setForeground(table.getSelectionForeground());
                this.setBackground(table.getSelectionBackground());
                if (flag) {
                    this.setForeground(table.getForeground());
                    this.setBackground(UIManager.getColor(CellRenderer.colorKey));
                }
            } else {
                this.setForeground(table.getForeground());
                this.setBackground(UIManager.getColor(CellRenderer.colorKey));
            }
        } else {
            // Only the background is set here, so the foreground stays whatever the previous cell
            // left, because one instance serves every cell.
            this.setBackground(UIManager.getColor(CellRenderer.colorKey));
        }
        String text;
        if (!flag) {
            if (value == null) {
                text = "";
            } else {
                text = value.toString();
            }
        } else {
            text = (value == null) ? "" : value.toString();
        }
        this.setText(text);
        // The same component is returned for every cell, so every property it shows must be set
        // again on each call.
        return this;
    }
}
