/*
 * Lays out components in a GridBagLayout where every cell fills its width, keeps to the west edge
 * and has 2-pixel top and bottom insets. addCell sets a cell's position, its share of spare width
 * and its right inset, and the other add methods pass their arguments on to it. addRow makes a
 * label-and-input row where only the input stretches. getMaximumSize stops the grid from widening
 * when a horizontal BasePanel holds it.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

/*
A BasePanel whose components stand in the cells of a grid: each cell is
given its row and column, the share of spare width it takes (weight) and
the space left after it (pad). A row is a label and its input, and may
end in a second label
*/

public class FormGridPanel extends BasePanel
{
	public FormGridPanel(int margin)
	{
		this(margin, null);
	}

	public FormGridPanel(int margin, String title)
	{
		super(Orientation.Vertical, margin, title);
		// This replaces any layout that BasePanel set, so children are placed by grid constraints
		// only.
		setLayout(new GridBagLayout());
	}

	// In a row, the grid keeps its own width and leaves the spare width to the components beside it
	@Override
	public Dimension getMaximumSize()
	{
		Dimension size = super.getMaximumSize();
		// Only a horizontal BasePanel parent caps the width; other parents keep the full maximum
		// size.
		if (getParent() instanceof BasePanel && ((BasePanel) getParent()).orientation == Orientation.Horizontal)
			size.width = getPreferredSize().width;
		return size;
	}

	public void addCell(Component component, int row, int column, double weight, double pad)
	{
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.weightx = weight;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		// pad becomes whole pixels by truncation, so 8.7 gives 8.
		constraints.insets = new Insets(2, 0, 2, (int) pad);
		add(component, constraints);
	}

	public void addCell(Component component, int row, int column) { addCell(component, row, column, 0, 0); }
	public void addDefaultCell(Component component, int row, int column) { addCell(component, row, column, 0, 0); }
	public void add(Component component, int row, int column, double weight, double pad) { addCell(component, row, column, weight, pad); }
	public void addComponent(Component component, int row, int column, double weight, double pad) { addCell(component, row, column, weight, pad); }

	public void addRow(int row, JLabel label, Component input, JLabel unit)
	{
		addCell(label, row, 0, 0, 8);
		// The input has weight 1 and the label and unit have 0, so all spare width goes to column
		// 1.
		addCell(input, row, 1, 1, 8);
		if (unit != null)
			addCell(unit, row, 2, 0, 0);
	}

	public void addRow(int row, JLabel label, Component input) { addRow(row, label, input, null); }
	public void addField(int row, JLabel label, Component input) { addRow(row, label, input, null); }
	public void setRow(int row, JLabel label, Component input) { addRow(row, label, input, null); }

	// three components in a row, each followed by its pad
	public void addRow(int row, Component first, Component second, Component third, int firstPad, int secondPad, int thirdPad)
	{
		// Here the first component alone takes the spare width.
		addCell(first, row, 0, 1, firstPad);
		addCell(second, row, 1, 0, secondPad);
		addCell(third, row, 2, 0, thirdPad);
	}
}
