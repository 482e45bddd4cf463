import javax.swing.JMenuItem;

/**
 * Menu item carrying a label and a tooltip string.
 *
 */
public class LabeledMenuItem extends JMenuItem {

    /**
     * Instantiates a new menu item.
     *
     * @param label the label
     * @param tooltip the tooltip
     */
    public LabeledMenuItem(String label, String tooltip) {
        this.label = label;
        this.tooltip = tooltip;
    }
    /** The label */
    public String label = "";
    /** The tooltip */
    public String tooltip = "";
}
