/*
 * A combo box that offers every EntryStyle; createPaint passes 2 and the current choice to
 * Styles.stroke.
 */
import java.awt.Stroke;

import javax.swing.JComboBox;

// A chooser of the line style of a chart's series: createPaint gives the stroke of the chosen one
public class ComboModel extends JComboBox<EntryStyle>
{
	public ComboModel()
	{
		super(EntryStyle.values());
	}

	public Stroke createPaint()
	{
		return Styles.stroke(2, (EntryStyle) getSelectedItem());
	}
}
