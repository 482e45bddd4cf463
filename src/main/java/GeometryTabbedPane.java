/*
 * Builds a tabbed pane for one chart and tab name, always with a main tab and an info tab. At
 * nesting depth zero it also adds a list tab and, for geometry-type panes whose name matches one
 * of two table entries, a tree tab listing records from the application's cell lists. The shared
 * static depth is read at the start of the constructor and of createTree, so it must be set before
 * construction. Labels and name comparisons come from the string table built in the static
 * initializer, and failures are logged instead of thrown.
 */
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class GeometryTabbedPane extends JTabbedPane {

    public String tabName;
    protected GeometryType geometryType;
    protected boolean hasCellList = false;
    protected TabPanel tabPanel;
    protected ListTabPanel listTabPanel;
    protected Chart dataSource;
    protected InfoTabPanel infoTabPanel;
    /**
     * Shared by every instance and copied into a local on each use, so changing it affects only
     * panes built afterwards; zero means top level.
     */
    public static int depth;

    public GeometryTabbedPane(Chart dataSource, String tabName, GeometryType geometryType) {

        super();

        int depth;
        depth = GeometryTabbedPane.depth;
        try {

            this.dataSource = dataSource;
            this.tabName = tabName;

            // True when the name matches entry 0 at any depth, or entry 9 only at depth zero;
            // since the tree tab is added only at depth zero anyway, either match enables it
            // there.
            hasCellList = tabName.equalsIgnoreCase(encodedStrings[0]) || (depth == 0 && tabName.equalsIgnoreCase(encodedStrings[9]));

            tabPanel = new TabPanel(this.dataSource, this.tabName, geometryType);
            listTabPanel = new ListTabPanel(this.dataSource, this.tabName, geometryType);
            infoTabPanel = new InfoTabPanel(this.dataSource, this.tabName, geometryType);

            // Tabs are appended in a fixed order: main, then tree and list at depth zero, then
            // info last.
            this.addTab(encodedStrings[8], tabPanel);
            if (depth == 0) {
                if (hasCellList) {
                    if (GeometryType.Geometry == geometryType) {
                        this.addTab(encodedStrings[5], createTree(tabName));
                    }
                }
                this.addTab(encodedStrings[7], listTabPanel);
            }
            this.addTab(encodedStrings[6], infoTabPanel);


        } catch (Exception e) {
            // Tabs added before a failure stay in place, so the pane can be left with only some of
            // its tabs.
            ErrorLog.log(e);
        }
    }

    /**
     * Returns a vertical panel with a count label over a scrolling tree, or an empty label if
     * building it fails.
     */
    protected JComponent createTree(String tabName) {
        int depth;
        depth = GeometryTabbedPane.depth;
        JComponent result = null;
        try {

            BasePanel panel = new BasePanel(Orientation.Vertical, 3, null);

            CellList cl = null;

            // A name matching entry 0 reads the primary cell list; any other name, such as one
            // matching entry 9, reads the alternate list.
            if (tabName.equalsIgnoreCase(encodedStrings[0])) {

                cl = AppContext.getInstance().getCellList();
            } else {
                cl = AppContext.getInstance().getCellListAlt();
            }

            int len = cl.size();
            // At depth zero an empty list shows entry 2; otherwise entry 1 is formatted with the
            // count, so a list of 3 records passes 3.
            if (depth == 0 && len < 1) {

                JLabel label = new JLabel(encodedStrings[2]);
                panel.addComponent(label, 0);
            } else {

                JLabel label = new JLabel(String.format(encodedStrings[1], len));
                panel.addComponent(label, 0);
            }

            JTree tree = new JTree();

            JScrollPane scrollPane = new JScrollPane(tree);
            panel.addComponent(scrollPane, 10);

            DefaultMutableTreeNode root = new DefaultMutableTreeNode("");

            DefaultTreeModel model = new DefaultTreeModel(root);
            // Only depth zero installs a model; at other depths the tree keeps the model its
            // no-argument constructor gave it.
            if (depth == 0) {
                if (len < 1) {
                    tree.setModel(model);
                } else {

                    ArrayList<ItemRecord> list = cl.getRecords();
                    // The root has empty text, so hiding it makes each record a top-level row.
                    tree.setRootVisible(false);

                    for (ItemRecord ir : list) {

                        // Each record becomes a child of the root built from its id and three
                        // fields, and each of its details becomes a grandchild with its label and
                        // amount, the amount narrowed to float.
                        String txt = String.format(encodedStrings[4], new Object[]{ir.id, ir.first, ir.second, ir.third});
                        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(txt);
                        root.add(treeNode);

                        ArrayList<ItemDetail> dlist = ir.details;
                        for (ItemDetail dt : dlist) {
                            txt = String.format(encodedStrings[3], dt.label, (float) dt.amount);
                            treeNode.add(new DefaultMutableTreeNode(txt));
                        }
                    }

                    // The model is installed after all nodes are added, so the tree shows the
                    // finished structure without needing per-insert events.
                    tree.setModel(model);
                }
            }

            result = panel;
        } catch (Exception e) {
            ErrorLog.log(e);
            // Callers always get a component they can add as a tab, even when building fails.
            result = new JLabel();
        }
        return result;
    }
private static final String[] encodedStrings;
// Decodes the XOR-obfuscated string table
static
{
	// Each pass transforms ss by XOR with a key chosen by character position modulo 5, interns the
	// result and stores it in the slot given by the state; state -1 fills slot 0, states 0 to 7
	// fill slots 1 to 8, and state 8 fills slot 9 and leaves the loop.
	String[] sa = new String[10];
	char[] ca;
	int ia;
	int ic;
	int ji;
	String ss = "";
	int si = -1;
	decode:
	for (; true; ) {
		int sj = si;
		ca = ss.toCharArray();
		ia = ca.length;
		for (ic = 0; ic < ia; ++ic) {
			ji = ca[ic];
			switch (ic % 5) {
			case 0:
				ji ^= 39;
				break;
			case 1:
				ji ^= 62;
				break;
			case 2:
				ji ^= 84;
				break;
			case 3:
				ji ^= 69;
				break;
			default:
				ji ^= 124;
				break;
			}
			ca[ic] = (char) ji;
		}
		String s = new String(ca).intern();
		switch (sj) {
		case 0:
			sa[1] = s;
			ss = "";
			si = 1;
			break;
		case 1:
			sa[2] = s;
			ss = "";
			si = 2;
			break;
		case 2:
			sa[3] = s;
			ss = "";
			si = 3;
			break;
		case 3:
			sa[4] = s;
			ss = "";
			si = 4;
			break;
		case 4:
			sa[5] = s;
			ss = "";
			si = 5;
			break;
		case 5:
			sa[6] = s;
			ss = "";
			si = 6;
			break;
		case 6:
			sa[7] = s;
			ss = "";
			si = 7;
			break;
		case 7:
			sa[8] = s;
			ss = "";
			si = 8;
			break;
		case 8:
			sa[9] = s;
			break decode;
		default:
			sa[0] = s;
			ss = "";
			si = 0;
			break;
		}
	}
	encodedStrings = sa;
}
}
