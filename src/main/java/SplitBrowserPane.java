/*
 * A horizontal split pane that holds an object selector on the left and tabs on the right.
 * showObjectTab opens or focuses a tab for the selector's current name and type. The constructor
 * creates the tabs first, then builds the left panel, which also creates the selector, and then
 * registers with EventBus. The listener and event methods do nothing, and the naming methods
 * return entries from the decoded table.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class SplitBrowserPane extends JSplitPane implements ActionListener,
		Applicable, ValueHolder, ItemListener, ComponentHost {

	protected JTabbedPane tabs;
	protected ObjectSelector selection;

	private static final String[] strings;

	// Decodes the string table.
	static {
		// Fills three slots in order, each character XORed with a key picked by its position
		// modulo 5.
		String[] decoded = new String[3];
		int slot = 0;
		String empty = "";
		String current = "";
		int state = -1;
		do {
			int prev = state;
			char chars[] = current.toCharArray();
			int len = chars.length;
			for (int k = 0; k < len; k++) {
				char c = chars[k];
				int key;
				switch (k % 5) {
				case 0:
					key = 100;
					break;

				case 1:
					key = 30;
					break;

				case 2:
					key = 101;
					break;

				case 3:
					key = 110;
					break;

				default:
					key = 60;
					break;
				}
				chars[k] = (char)(c ^ key);
			}

			current = (new String(chars)).intern();
			switch (prev) {
			default:
				decoded[slot] = current;
				slot = 1;
				current = empty;
				state = 0;
				continue;

			case 0:
				decoded[slot] = current;
				slot = 2;
				current = empty;
				state = 1;
				continue;

			case 1:
				decoded[slot] = current;
				break;
			}
			break;
		} while (true);
		strings = decoded;
	}

	@Override
	public String getPanelName() {
		return strings[1];
	}

	@Override
	public String getGroupName() {
		// The group and category names use the same table entry.
		return strings[0];
	}

	@Override
	public String getCategoryName() {
		return strings[0];
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	/**
	 * The selector exists only if createLeftPanel succeeded; if it failed, the left side is set to
	 * null and showObjectTab later fails inside its own handler.
	 */
	public SplitBrowserPane() {
		super(JSplitPane.HORIZONTAL_SPLIT);
		tabs = new JTabbedPane();
		try {
			setRightComponent(tabs);
			this.setLeftComponent(createLeftPanel());
			this.setOneTouchExpandable(true);
			EventBus.getInstance().addListener(this);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	protected JComponent createLeftPanel() {
		try {
			BasePanel layeredPane = BasePanel.create(0, null);
			selection = new ObjectSelector(this);
			layeredPane.addLayer(selection, 10);
			return layeredPane;

		} catch (Exception e) {
			ErrorLog.log(e);
		}
		return null;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {

	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}

	public void handleEvent(AppEvent paramChangedEvent, Object p, Object context) {
	}

	public void showObjectTab(Object source, Object context) {
		try {
			String name = selection.selectedName;
			String type = selection.selectedType;
			// Titles are compared without regard to case, so asking again for the same object
			// reselects its tab instead of adding a duplicate.
			String tabName = String.format(strings[2], name, type);

			for (int i = 0; i < tabs.getTabCount(); i++) {
				if (tabs.getTitleAt(i).equalsIgnoreCase(tabName)) {
					tabs.setSelectedIndex(i);
					return;
				}

			}

			// Types other than these two add no tab; after addTab appends a tab, the last index is
			// the new one, which gets a TabHeader.
			if (type.equalsIgnoreCase(Format.HOST_TYPE)) {
				tabs.addTab(tabName, new Host(name));
				tabs.setTabComponentAt(tabs.getTabCount() - 1, new TabHeader(
						tabs));
			}
			if (type.equalsIgnoreCase(Format.VIEW_TYPE)) {
				tabs.addTab(tabName, new ViewPanel(name));
				tabs.setTabComponentAt(tabs.getTabCount() - 1, new TabHeader(
						tabs));

			}

		}
		catch (Exception e) {
			ErrorLog.log(e);

		}

	}

}
