/*
 * Adds a menu with two items to a menu bar and handles their clicks. One item launches an external
 * program whose file name comes from a main-window property. The other opens a report dialog
 * through the navigator. Menu text and the property name come from a string table built once at
 * class load, and this object is the action listener for both items.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ExternalToolsMenu implements ActionListener
{
    protected JMenu menu;
    protected JMenuItem toolItem;
    protected JMenuItem reportItem;
    protected boolean enabled;
    public static int debugFlag;
    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] encoded = { "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            // Each character is XORed with a key chosen by its position modulo 5, so the five keys
            // repeat every five characters. The result is interned, so equal entries share one
            // String instance.
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 69;
                        break;
                    case 1:
                        key = 100;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 34;
                        break;
                    default:
                        key = 41;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            STRINGS[index] = new String(chars).intern();
        }
    }

    public ExternalToolsMenu(final JMenuBar menuBar)
    {
        this.menu = new JMenu(STRINGS[3]);
        this.enabled = true;
        try {
            menuBar.add(this.menu);
            if (!this.enabled) {
                this.menu.setEnabled(false);
            }
            // The report item is created first, so it sits above the tool item in the menu. If an
            // exception is logged, the items not yet created stay null.
            this.reportItem = this.createItem(this.menu, STRINGS[2]);
            this.toolItem = this.createItem(this.menu, STRINGS[1]);
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    protected JMenuItem createItem(final JMenu menu, final String text)
    {
        try {
            final JMenuItem menuItem = new JMenuItem(text);
            menu.add(menuItem);
            // Registering this object lets actionPerformed receive the clicks. A failure returns
            // null, which actionPerformed's identity checks then never match.
            menuItem.addActionListener(this);
            return menuItem;
        }
        catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    protected void runTool()
    {
        try {
            // The property name is the same table entry that labels the tool item.
            final String fileName = MainWindow.getInstance().getProperty(STRINGS[1]);
            final String executablePath = FileUtils.resolvePath(STRINGS[0], fileName, true);
            // A missing executable is skipped without any message. Otherwise exec starts a
            // separate process and returns without waiting for it.
            if (!FileUtils.exists(executablePath)) {
                return;
            }
            Runtime.getRuntime().exec(executablePath);
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent)
    {
        try {
            final Navigator navigator = MainWindow.getInstance().getNavigator();
            // Clicks are dispatched by comparing the event source, by identity, with the two
            // stored items.
            if (actionEvent.getSource() == this.toolItem) {
                runTool();
            }
            else if (actionEvent.getSource() == this.reportItem) {
                navigator.open(ReportDialog.class.getName(), STRINGS[3], STRINGS[3], true);
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
