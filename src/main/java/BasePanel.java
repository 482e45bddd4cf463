import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

/*
A panel that lays out its parts one after the other in its orientation, each
with the gap around it; a part with a weight above 0 takes the room left, in
proportion. A title puts a titled border around the panel
*/

public class BasePanel extends JPanel
{
	protected Orientation orientation;
	protected int gap;
	protected int count;

	public BasePanel(Orientation orientation, int gap, String title)
	{
		super(new GridBagLayout());
		this.orientation = orientation;
		this.gap = gap;
		if (title != null)
			setBorder(BorderFactory.createTitledBorder(title));
	}

	public void addComponent(Component component, int weight)
	{
		GridBagConstraints place = new GridBagConstraints();
		place.gridx = orientation == Orientation.Horizontal ? count : 0;
		place.gridy = orientation == Orientation.Horizontal ? 0 : count;
		place.weightx = orientation == Orientation.Horizontal ? weight : 1;
		place.weighty = orientation == Orientation.Horizontal ? 1 : weight;
		place.fill = GridBagConstraints.BOTH;
		place.insets = new Insets(gap, gap, gap, gap);
		add(component, place);
		count++;
	}

	// A group that lays out its parts across this panel's orientation, added to this panel
	public BasePanel addGroup(int gap, String title, int weight)
	{
		BasePanel group = new BasePanel(orientation == Orientation.Horizontal ? Orientation.Vertical : Orientation.Horizontal, gap, title);
		addComponent(group, weight);
		return group;
	}

	public JButton addButton(String text, ActionListener listener, int weight)
	{
		JButton button = new JButton(text);
		button.addActionListener(listener);
		addComponent(button, weight);
		return button;
	}

	public void addSpacing(int size)
	{
		addComponent(orientation == Orientation.Horizontal ? Box.createHorizontalStrut(size) : Box.createVerticalStrut(size), 0);
	}
}
