/*
 * Adds one menu with a single item to the supplied menu bar and answers that item's click by
 * constructing a PathSaveTask. Its labels and an error message come from a four-entry table, which
 * the static initializer builds by XOR-ing each character with a key that cycles every five
 * positions. Exceptions are logged at each step.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ToolMenuHandler implements ActionListener {
	
	protected JMenu toolsMenu = new JMenu(strings[0]);
	protected JMenuItem runItem;
	protected JMenu helpMenu = new JMenu(strings[2]);
	
	public ToolMenuHandler(JMenuBar menubar) {
		try {
			menubar.add(toolsMenu);
			runItem=addMenuItem(toolsMenu,strings[1]);
		}
		catch (Exception error) {
			ErrorLog.log(error);
		}
	}
	
	protected JMenuItem addMenuItem(JMenu parentItem,String name) {
		try {
			JMenuItem item = new JMenuItem(name);
			parentItem.add(item);
			item.addActionListener(this);
			return item;
		}
		catch (Exception error) {
			ErrorLog.log(error);
			return null;
		}
	}
	
	/**
	 * Always throws: it builds an exception with message strings[3], logs it, and then rethrows
	 * that same object to the caller.
	 */
	protected void raiseError() throws Exception {
		try {
			throw new Exception(strings[3]);
		}
		catch (Exception error) {
			ErrorLog.log(error);
			throw error;
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource()==runItem) {
				// Any source other than runItem is ignored.
				new PathSaveTask();
			}
		}
		catch (Exception error) {
			ErrorLog.log(error);
		} 
	}
	
	
	
	
	
	
	

	private static final String[] strings;
	
	// Decodes the obfuscated string table
	static {
			String hash = "";
			String[] hashes = new String[4];
			String o = null;
			// The pre-increment gives i the values 0 to 3, filling each of the four slots once.
			for (int i=-1;i<3;) {
				switch(++i) {
				case 2:
					hash="";
					break;
				case 0:
					hash="";
					break;
				case 1:
					hash="";
					break;
				case 3:
					hash="";
					break;
				}
				o = new String(hash.toCharArray()).intern();
				char[] result = o.toCharArray();
				int cnt = result.length;
				for (int j = 0; j < cnt; j++) {
					char c = result[j];
					char d = (char) 0;
					// Same five-position cycle as in the main menu handler, but with a different
					// set of key values.
					switch (j%5) {
					case 0:
						d=(char) 26;
						break;
					case 1:
						d=(char) 109;
						break;
					case 2:
						d=(char) 111;
						break;
					case 3:
						d=(char) 98;
						break;
					default:
						d=(char) 13;
						break;
					}
					c = (char) (c ^ d);
					result[j] = c;
				}
				o = new String(result).intern();
				hashes[i] = o;

			}
			strings = hashes;
		}
	
	
}
