/*
 * Bundles one chart row's controls and wires them to the page's listeners when it is built: the
 * combo to actions and changes, and both checkboxes to items. The annotations start null.
 */
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

// A row of the chart page: the item it charts, whether its two series show, and the series
public class RowHolder
{
	public TextComboBox combo = new TextComboBox();
	public JCheckBox firstCheck = new JCheckBox();
	public JCheckBox secondCheck = new JCheckBox();
	public Annotation firstAnnotation, secondAnnotation;

	public RowHolder(ActionListener actions, Applicable changes, ItemListener items)
	{
		combo.addActionListener(actions);
		combo.getDispatcher().addListener(changes);
		firstCheck.addItemListener(items);
		secondCheck.addItemListener(items);
	}
}
