/*
 * Adds a menu with one item to a menu bar and, when that item is chosen, asks the application's
 * navigator to open an OptionsFrame, passing the menu's own label as both text arguments. Clicks
 * are ignored while OptionsFrame.flag is set.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class OpenMenu implements ActionListener {
	
	/**
	 * STRINGS is static, so it is filled when the class loads, before this instance field reads
	 * it.
	 */
	protected JMenu         menu = 
	    new JMenu(STRINGS[1]);
	
	protected JMenuItem     openItem;
	
	private static final String[] STRINGS = {
		decode(""), decode("")
	};
	
	// Reverses the XOR mask applied to the string literals.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:  key = 113; break;
				case 1:  key = 79;  break;
				case 2:  key = 118; break;
				case 3:  key = 65;  break;
				default: key = 85;  break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public OpenMenu(JMenuBar menuBar) {
		try {
			menuBar.add(menu);
			
			openItem  = addMenuItem(menu, STRINGS[0]);		
		} catch (Exception e) { ErrorLog.log(e); }
	}

	protected JMenuItem addMenuItem(JMenu menu, String name) {
		try {
			JMenuItem item = new JMenuItem(name);
			menu.add(item);
			// Every item shares this object as listener, so actionPerformed tells items apart by
			// comparing the event source.
			item.addActionListener(this);
			return item;
		} catch (Exception e) { ErrorLog.log(e); return null; }
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			Navigator navigator = MainWindow.instance().getNavigator();
			
			if (OptionsFrame.flag) return;
			
			if (e.getSource() == openItem) {
				navigator.openFrame(
						OptionsFrame.class.getName(),
						STRINGS[1],
						STRINGS[1],
						true
						);
				
				return;
			}
		} catch (Exception e2) { ErrorLog.log(e2); }
	}
	
}
