/*
 * Walks a container's direct components and either gives each one the passed font or shifts its
 * size by sizeChange points. When deep is set it also recurses into nested containers.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JLabel;

/*
Font sizing for the panels: a label, or every component of a panel,
set a few points larger or smaller, or to a given font
*/

public class LayoutUtil
{
	public static void configure(Container panel, int sizeChange, Font font, boolean deep)
	{
		for (Component component : panel.getComponents())
		{
			Font old = component.getFont();
			if (font != null)
				component.setFont(font);
			else if (old != null)
				component.setFont(old.deriveFont(old.getSize2D() + sizeChange));
			// Every Swing component is a Container, so deep also reaches the children inside
			// buttons, scroll panes and similar components.
			if (deep && component instanceof Container)
				configure((Container) component, sizeChange, font, deep);
		}
	}

	/**
	 * arrange, apply and fit only forward to configure.
	 */
	public static void arrange(Container panel, int sizeChange, Font font, boolean deep) { configure(panel, sizeChange, font, deep); }
	public static void apply(Container panel, int sizeChange, Font font, boolean deep) { configure(panel, sizeChange, font, deep); }
	public static void fit(Container panel, int sizeChange, Font font, boolean deep) { configure(panel, sizeChange, font, deep); }

	public static void adjustFont(JLabel label, int sizeChange)
	{
		Font old = label.getFont();
		// The label must already have a font, or this throws.
		label.setFont(old.deriveFont(old.getSize2D() + sizeChange));
	}

	public static void adjust(JLabel label, int sizeChange) { adjustFont(label, sizeChange); }
}
