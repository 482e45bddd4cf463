/*
 * Builds a tab's own header component. Both the label and the close button find their tab by
 * asking the pane where this header sits, so they keep working after tabs are moved, renamed or
 * closed.
 */
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

// The header of a tab: its title and a button that closes it
public class TabHeader extends JPanel
{
	public TabHeader(final JTabbedPane tabs)
	{
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setOpaque(false);
		add(new JLabel()
		{
			public String getText()
			{
				// Read at every paint, so a changed title shows without updating the label; before
				// the header is set on a tab, the index is -1 and the label is blank.
				int index = tabs.indexOfTabComponent(TabHeader.this);
				return index < 0 ? "" : tabs.getTitleAt(index);
			}
		});
		JButton close = new JButton("x");
		close.setBorder(null);
		close.addActionListener(e -> {
			// this is the TabHeader, since a lambda does not rebind it.
			int index = tabs.indexOfTabComponent(this);
			if (index >= 0)
				tabs.remove(index);
		});
		add(close);
	}
}
