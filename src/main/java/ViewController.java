/*
 * Holds the panels, page state and selection for one data view, and the document they all show.
 * attachDocument pushes one document to the grid, ruler and page objects. hideAll and
 * setPanelsVisible switch the panels, with the toolbar flag gating every other panel. toolbar and
 * sidePanel start null and must be assigned before either visibility method is called.
 */
import javax.swing.JComponent;
import javax.swing.JLabel;

public class ViewController {
    /**
     * Not initialized here; it stays null until assigned from outside.
     */
    public ToolbarPanel toolbar;
    public StatusPanel statusBar = new StatusPanel();
    /**
     * Also starts null. Its visibility always follows the toolbar flag.
     */
    public WeakScrollBar sidePanel;
    public Bounds viewport;

    public RulerPanel rulerPanel = new RulerPanel();
    public GridLayer gridPanel = new GridLayer();
    public JLabel emptyLabel = new JLabel(ViewController.strings[1], JLabel.CENTER);
    public JComponent overlay = null;
    public SelectionModel selection = new SelectionModel();
    public HeaderMode headerMode = HeaderMode.TraceHeader;

    public String title = ViewController.strings[0];
    public String subtitle = ViewController.strings[2];
    public int lineCount = 0;
    public int columnCount = 0;
    public int selectedIndex = 0;

    public PageState pageState = new PageState();
    public PageLayout pageFormat = new PageLayout();
    public PageSettings pageSettings = new PageSettings();

    public ValueList pointBuffer = new ValueList();

    protected DataDocument document = null;

    public DataDocument getDocument() {
        return document;
    }

    /**
     * document is set first, so getDocument returns the new document even if forwarding it to a
     * panel fails. Panels after a failing call keep their previous document.
     */
    public void attachDocument(DataDocument doc) {
        try {
            document = doc;
            gridPanel.setDocument(doc);
            rulerPanel.setDocument(doc);
            pageState.setDocument(doc);
            pageFormat.setDocument(doc);
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    /**
     * Hides every panel, including the toolbar.
     */
    public void hideAll() {
        toolbar.setVisible(false);
        emptyLabel.setVisible(false);
        gridPanel.setVisible(false);
        rulerPanel.setVisible(false);
        sidePanel.setVisible(false);
        statusBar.setVisible(false);
    }

    /**
     * showToolbar gates every other panel. For example, (false, 3, true, true, true, true) hides
     * all six panels.
     */
    public void setPanelsVisible(boolean showToolbar, int rulerCount,
                                 boolean showRuler, boolean showGrid,
                                 boolean showStatus, boolean showEmptyLabel) {
        toolbar.setVisible(showToolbar);
        emptyLabel.setVisible(showToolbar && showEmptyLabel);
        gridPanel.setVisible(showToolbar && showGrid);
        // The ruler also needs at least one ruler. rulerCount 0 hides it even when showRuler is
        // true.
        rulerPanel.setVisible(showToolbar && showRuler && rulerCount >= 1);
        sidePanel.setVisible(showToolbar);
        statusBar.setVisible(showToolbar && showStatus);
    }

    private static final String[] strings;

    // Builds the XOR-masked string table used by this class.
    static {
        var table = new String[3];
        var target = table;
        var index = 0;
        var encoded = "";
        var step = -1;
        // Step -1 fills slot 0 and step 0 fills slot 1. Step 1 fills slot 2 and then publishes the
        // three-entry table.
        while (true) {
            var currentStep = step;
            var chars = encoded.toCharArray();
            for (var pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 124;
                        break;
                    case 1:
                        key = 14;
                        break;
                    case 2:
                        key = 83;
                        break;
                    case 3:
                        key = 79;
                        break;
                    default:
                        key = 21;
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
}
