/*
 * Adds a menu with three items to a menu bar and routes their clicks through one listener. One
 * item opens a RecordsFrame through the navigator, one prompts for a name and submits a request
 * through the application context, and one shows an information dialog. While AppFlags.flag is
 * set, only the open item reacts, and it shows the information dialog instead.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ToolsMenu implements ActionListener {
	
	protected JMenu         menu = 
	    new JMenu(STRINGS[11]);
	
	protected JMenuItem     openItem;
	
	protected JMenuItem     inputItem;
		
	protected JMenuItem     aboutItem;
	
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("")
	};
	
	// Reverses the XOR mask applied to the string literals.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:  key = 59;  break;
				case 1:  key = 24;  break;
				case 2:  key = 5;   break;
				case 3:  key = 82;  break;
				default: key = 107; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public ToolsMenu(JMenuBar menuBar) {
		try {
			menuBar.add(menu);
			
			openItem  = addMenuItem(menu, STRINGS[12]);	
			inputItem = addMenuItem(menu, STRINGS[1]);
			aboutItem = addMenuItem(menu, STRINGS[10]);
			
		} catch (Exception e) { ErrorLog.log(e); }
	}

	protected JMenuItem addMenuItem(JMenu menu, String name) {
		try {
			JMenuItem item = new JMenuItem(name);
			menu.add(item);
			item.addActionListener(this);
			return item;
		} catch (Exception e) { ErrorLog.log(e); return null; }
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		boolean flag = AppFlags.flag;
		try {
			Navigator navigator = MainWindow.instance().getNavigator();
			
			// With the flag set, only the open item reacts and shows the info dialog
			if (flag) {
				if (e.getSource() == openItem) {
					showInfoDialog();
				}
				return;
			}
			
			if (e.getSource() == openItem) {
				navigator.openFrame(
						RecordsFrame.class.getName(),
						STRINGS[6],
						STRINGS[6],
						true
						);
				
				return;
			}
			
			if (e.getSource() == inputItem) {
				promptAndSubmit();
				return;
			}
			
			if (e.getSource() == aboutItem) {
				showInfoDialog();
				return;
			}
			
		} catch (Exception e2) { ErrorLog.log(e2); }
	}
	
	/**
	 * Asks for a name, sanitizes it, appends it to the context's base path and shows an error
	 * dialog if that file exists. Otherwise it submits a new RequestData with two flags cleared
	 * and the name as a value.
	 */
	protected void promptAndSubmit() {
		boolean flag = AppFlags.flag;
		try {
			String input = 
				JOptionPane.showInputDialog(null, 
						STRINGS[5], 
						STRINGS[1], 
						JOptionPane.PLAIN_MESSAGE);
			
			if (!flag && input == null) return;
			
			if (input.length() < 1) return;
			
			if (!flag) {
				input = TimeFormat.sanitize(input);
				
				// Sanitizing can remove every character, so the length is checked again.
				if (input.length() < 1) return;
			}
			
			
			AppContext c = AppContext.get();
			
			String inputFileName = 
				c.getBasePath() + "" + input;
			
			if (flag) return;
			
			// Stops a request for a name whose file already exists under the base path.
			if (FileUtils.exists(inputFileName)) {
				JOptionPane.showMessageDialog(
						null, 
						STRINGS[4],
						STRINGS[4],
						JOptionPane.ERROR_MESSAGE
						);
				
				return;
			}
			
			RequestData requestData = new RequestData();
			
			// A fresh RequestData is built for each submission, so no parameters carry over from
			// an earlier request.
			requestData.params.setFlag(STRINGS[3], false);
			requestData.params.setFlag(STRINGS[2], false);
			requestData.params.setValue(STRINGS[0], input);
			
			c.submit(requestData);
			
		} catch (Exception e) { ErrorLog.log(e); }
	}
	
	protected void showInfoDialog() {
		try {
			// The message joins array entries 8, 9 and 7 in that order, so index order is not
			// display order.
			String message =
            STRINGS[8] +
            STRINGS[9] +
				STRINGS[7];

				JOptionPane optionPane = new JOptionPane();
				optionPane.setMessage(message);
				optionPane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
				// createDialog returns a modal dialog, so setVisible blocks until the user closes
				// it.
				JDialog dialog = optionPane.createDialog(null, 
					STRINGS[10]);
				dialog.setVisible(true);

		} catch (Exception e) { ErrorLog.log(e); }
	}
}
