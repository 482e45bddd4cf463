/*
 * Lists the open project's two station tables and its trace dataset, each as a TreeNode carrying a
 * fresh ViewHost. A single selection records the node's label and caption and passes the node to
 * the owner's showObjectTab(). reload() rebuilds the list for whichever project is open.
 */
import java.awt.BorderLayout;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/*
The list of the open project's objects: its station tables and its trace dataset,
each a TreeNode named after its file. Choosing one keeps its name and kind and
has the owner show it
*/

public class ObjectSelector extends JPanel
{
	public String selectedName, selectedType;
	protected JList<TreeNode> list = new JList<TreeNode>();
	protected Applicable owner;

	public ObjectSelector(Applicable owner)
	{
		super(new BorderLayout());
		this.owner = owner;
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(list));
		list.addListSelectionListener(e -> select());
		// Runs after the listener is attached, so the list is filled for the project open when the
		// panel is built.
		reload();
	}

	// Lists the objects of the project open now
	public void reload()
	{
		java.util.Vector<TreeNode> nodes = new java.util.Vector<TreeNode>();
		// With no project open, the list is emptied.
		if (AppContext.getInstance().getProject() != null)
		{
			nodes.add(node(Project.PRIMARY, Format.HOST_TYPE));
			nodes.add(node(Project.SECONDARY, Format.HOST_TYPE));
			nodes.add(node(Project.TRACES, Format.VIEW_TYPE));
		}
		list.setListData(nodes);
	}

	protected TreeNode node(String name, String type)
	{
		TreeNode node = new TreeNode(this);
		node.label = name;
		node.caption = type;
		// Each reload creates new ViewHost objects for the three names.
		node.model = new ViewHost(name);
		return node;
	}

	protected void select()
	{
		TreeNode node = list.getSelectedValue();
		// Ignores the cleared selection that setListData() leaves, and the intermediate events
		// while the user is still dragging the selection.
		if (node == null || list.getValueIsAdjusting())
			return;
		selectedName = node.label;
		selectedType = node.caption;
		owner.showObjectTab(this, node);
	}
}
