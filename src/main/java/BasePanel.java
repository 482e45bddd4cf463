/*
 * Builds forms as nested BoxLayout panels. Every adder ends in addComponent, which pins the
 * component to the top left and then adds a fixed strut of the gap, in the panel's own direction.
 * addPanel and addSubPanel nest more panels and addGrid nests a FormGridPanel, while the field
 * adders put a label and its control into a new row. A row inside a column keeps its preferred
 * height, so the column's spare height is not spread over its rows.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*
The layout panel that the program's panels build on: its components stand
in one column or one row, each followed by the gap its adder is given.
A margin goes round the panel, and a titled frame when it has a title.
The panels call some adders by more than one name; those names follow
the adder that they stand for
*/

public class BasePanel extends JPanel
{
	protected Orientation orientation;

	public BasePanel(Orientation orientation, int margin, String title)
	{
		this.orientation = orientation;
		// Any orientation other than Horizontal lays out top to bottom.
		setLayout(new BoxLayout(this, orientation == Orientation.Horizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
		// The margin sits inside the titled frame, between the frame and the components.
		if (title == null)
			setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
		else
			setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
				BorderFactory.createEmptyBorder(margin, margin, margin, margin)));
	}

	// A row in a column keeps its own height and leaves the spare height to the components below it
	@Override
	public Dimension getMaximumSize()
	{
		Dimension size = super.getMaximumSize();
		// Only a row placed directly in a vertical BasePanel is capped. A column inside a row, or
		// a row inside any other container, keeps Swing's maximum size.
		if (orientation == Orientation.Horizontal && getParent() instanceof BasePanel && ((BasePanel) getParent()).orientation == Orientation.Vertical)
			size.height = getPreferredSize().height;
		return size;
	}

	public static BasePanel create(int margin, String title)
	{
		return new BasePanel(Orientation.Vertical, margin, title);
	}

	public void addComponent(Component component, int gap)
	{
		// BoxLayout lines children up by these values, so giving every child left and top keeps
		// them flush with the panel's edge. Plain AWT components are added without them.
		if (component instanceof JComponent)
		{
			((JComponent) component).setAlignmentX(LEFT_ALIGNMENT);
			((JComponent) component).setAlignmentY(TOP_ALIGNMENT);
		}
		add(component);
		// A gap of zero or less adds no strut, so the next component touches this one.
		if (gap > 0)
			addSpace(gap);
	}

	public void addLayer(Component component, int gap)
	{
		addComponent(component, gap);
	}

	public void addSpace(int size)
	{
		// A strut is fixed only along the layout direction. For example, size 5 in a column adds 5
		// pixels of height and no width.
		add(orientation == Orientation.Horizontal ? Box.createHorizontalStrut(size) : Box.createVerticalStrut(size));
	}

	/**
	 * Each of these names adds one more strut per call. setSpacing and setPadding do not set a
	 * stored value either.
	 */
	public void addSpacing(int size) { addSpace(size); }
	public void addGap(int size) { addSpace(size); }
	public void addStrut(int size) { addSpace(size); }
	public void addFiller(int size) { addSpace(size); }
	public void addSpacer(int size) { addSpace(size); }
	public void setSpacing(int size) { addSpace(size); }
	public void setPadding(int size) { addSpace(size); }

	public BasePanel addPanel(Orientation orientation, int margin, String title, int gap)
	{
		// The nested panel gets its own margin and frame; with margin 0 and no title it adds no
		// border space.
		BasePanel panel = new BasePanel(orientation, margin, title);
		addComponent(panel, gap);
		return panel;
	}

	// a panel laid out across this one: a row in a column, a column in a row
	public BasePanel addSubPanel(int margin, String title, int gap)
	{
		// For example, in a column this returns a row, whose height getMaximumSize then caps.
		return addPanel(orientation == Orientation.Vertical ? Orientation.Horizontal : Orientation.Vertical, margin, title, gap);
	}

	public FormGridPanel addGrid(int margin, String title, int gap)
	{
		FormGridPanel grid = new FormGridPanel(margin, title);
		addComponent(grid, gap);
		return grid;
	}

	public FormGridPanel addSection(int margin, String title, int gap) { return addGrid(margin, title, gap); }
	public FormGridPanel addGroup(int margin, String title, int gap) { return addGrid(margin, title, gap); }
	public FormGridPanel addGrid(int margin, int gap) { return addGrid(margin, null, gap); }
	public FormGridPanel createGrid(int margin, int gap) { return addGrid(margin, null, gap); }

	public JLabel addLabel(String text, int gap, int alignment)
	{
		// alignment is the JLabel's text alignment within the label's own bounds, such as
		// SwingConstants.LEFT.
		JLabel label = new JLabel(text, alignment);
		addComponent(label, gap);
		return label;
	}

	// a row of a label and a text field
	public JTextField addTextField(String label, String text, ActionListener listener)
	{
		JTextField field = new JTextField(text);
		// A null listener is allowed and leaves the field without one.
		if (listener != null)
			field.addActionListener(listener);
		// The row has no margin and no gap after it, so rows added one after another stack with no
		// space between them. The label sits 5 pixels from its field.
		BasePanel row = addPanel(Orientation.Horizontal, 0, null, 0);
		row.addComponent(new JLabel(label), 5);
		row.addComponent(field, 0);
		return field;
	}

	public JTextField createTextField(String label, String text, ActionListener listener) { return addTextField(label, text, listener); }

	// a row of a label and a combo box
	public JComboBox<String> addComboBox(String label, ItemListener listener)
	{
		// The box starts empty; the caller adds the items.
		JComboBox<String> box = new JComboBox<String>();
		if (listener != null)
			box.addItemListener(listener);
		BasePanel row = addPanel(Orientation.Horizontal, 0, null, 0);
		row.addComponent(new JLabel(label), 5);
		row.addComponent(box, 0);
		return box;
	}

	public JCheckBox addCheckBox(String text, int gap, ItemListener listener)
	{
		JCheckBox box = new JCheckBox(text);
		if (listener != null)
			box.addItemListener(listener);
		addComponent(box, gap);
		return box;
	}

	public JButton addButton(String text, ActionListener listener, int gap)
	{
		JButton button = new JButton(text);
		if (listener != null)
			button.addActionListener(listener);
		addComponent(button, gap);
		return button;
	}

	public JButton createButton(String text, ActionListener listener, int gap) { return addButton(text, listener, gap); }
}
