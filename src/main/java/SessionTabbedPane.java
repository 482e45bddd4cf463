/*
 * Creates one DataModel and one DataStore and shares them between a SessionPanel and a
 * ResultPanel, which are added as two tabs. The tab titles come from the string table built when
 * the class loads.
 */
import javax.swing.JTabbedPane;

public class SessionTabbedPane extends JTabbedPane
{
    protected DataModel dataModel = new DataModel();
    protected DataStore historyModel = new DataStore();
    protected SessionPanel firstTab;
    protected ResultPanel secondTab;
    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] encoded = { "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // Each character is XORed with a key picked by its position modulo 5, so the five
                // keys repeat along the string.
                switch (pos % 5) {
                    case 0:
                        key = 95;
                        break;
                    case 1:
                        key = 100;
                        break;
                    case 2:
                        key = 86;
                        break;
                    case 3:
                        key = 99;
                        break;
                    default:
                        key = 17;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning makes equal titles share one String instance.
            STRINGS[index] = new String(chars).intern();
        }
    }

    public SessionTabbedPane()
    {
        try {
            this.firstTab = new SessionPanel(this.dataModel, this.historyModel);
            this.secondTab = new ResultPanel(this.dataModel, this.historyModel);
            // The session tab goes first, titled by entry 1, and the result tab second, titled by
            // entry 0.
            this.addTab(STRINGS[1], this.firstTab);
            this.addTab(STRINGS[0], this.secondTab);
        }
        catch (Exception e) {
            // A failure is logged and leaves whatever tabs were already added.
            ErrorLog.log(e);
        }
    }
}
