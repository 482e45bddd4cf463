/*
 * Builds a File menu on a given menu bar and receives its item clicks. The constructor adds the
 * menu and creates the items in order (new, save, a separator, then exit) through createItem.
 * createItem registers this object as each item's listener. actionPerformed then matches the event
 * source by identity against the stored item fields.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MenuBarBuilder implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
        // prepare runs on the main window for every menu event, before the source is checked.
        try {
            MainWindow.getInstance().prepare();
            try {
                // The source is compared by reference, so only the exact items created in the
                // constructor match.
                if (event.getSource() == exitItem) {
                    return;
                }
                if (event.getSource() == newItem) {
                    return;
                }
            } catch (Exception e) {
                throw e;
            }
            if (event.getSource() == saveItem) {
                return;
            }
        } catch (Exception e) {
            // Failures in prepare or in the checks are logged, and the event is not passed on.
            ErrorLog.log(e);
        }

    }

    private static final String[] strings;

    // Builds the XOR-masked string table used by this class.
    static {
        var table = new String[4];
        var target = table;
        var index = 0;
        var encoded = "";
        var step = -1;
        // Step -1 fills slot 0 and steps 0 and 1 fill slots 1 and 2. Step 2 fills slot 3 and then
        // publishes the table.
        while (true) {
            var currentStep = step;
            var chars = encoded.toCharArray();
            for (var pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 97;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 30;
                        break;
                    case 3:
                        key = 28;
                        break;
                    default:
                        key = 45;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            var decoded = new String(chars).intern();
            switch (currentStep) {
                case 0:
                    target[index] = decoded;
                    target = table;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    target[index] = decoded;
                    target = table;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    target[index] = decoded;
                    strings = table;
                    break;
                default:
                    target[index] = decoded;
                    target = table;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
    }

    /**
     * fileMenu is created by its field initializer before this body runs, so it is already
     * non-null here even though it is declared below.
     */
    public MenuBarBuilder(JMenuBar parent) {
        try {
            parent.add(fileMenu);
            // The order of the calls sets the menu order. If one call fails, the remaining items
            // are not created and their fields stay null.
            newItem = createItem(fileMenu, strings[2]);
            saveItem = createItem(fileMenu, strings[3]);
            fileMenu.addSeparator();
            exitItem = createItem(fileMenu, strings[0]);
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    /**
     * strings[1] is the menu title, strings[2] and strings[3] name the new and save items, and
     * strings[0] names the exit item.
     */
    protected JMenu fileMenu = new JMenu(MenuBarBuilder.strings[1]);
    protected JMenuItem newItem;
    protected JMenuItem exitItem;
    public static int suppressEvents;
    protected JMenuItem saveItem;

    /**
     * Adds the item to parentMenu and subscribes this object to it. It returns null after logging
     * if any step throws.
     */
    protected JMenuItem createItem(JMenu parentMenu, String name) {
        try {
            var item = new JMenuItem(name);
            parentMenu.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        return null;
    }
}
