/*
 * Builds a menu of items and one check-box item on a supplied menu bar, registers this handler as
 * the listener of each item, and answers clicks by comparing the event source with the stored item
 * fields. Labels come from a static string table that the static initializer fills before any
 * instance field initializer reads it. A click opens a view through the main window's navigator,
 * starts a background task, shows a dialog, or flips a toggle flag held statically on MainWindow.
 * Errors while building the menu or handling a click are logged, not passed on.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenuHandler2 implements ActionListener {
	
	/**
	 * Indexing the static table here works because class initialization, including the static
	 * block below, ends before any constructor or instance initializer runs.
	 */
	protected JMenu mainMenu = new JMenu(strings[14]);
	protected JMenuItem sessionItem;
	protected JMenuItem resetItem;
	protected JMenuItem picksItem;
	protected JMenuItem tracesItem;
	
	//Tools menu
	protected JMenu toolsMenu = new JMenu(strings[15]);
	protected JMenuItem metricsItem;
	protected JMenuItem helpItem;
	protected JMenuItem settingsItem;
	protected JMenuItem delaysItem;
	protected JMenuItem infoItem;
	protected JMenuItem statsItem;
	protected JMenuItem statusItem;
	protected JMenuItem feedbackItem;
	protected JMenuItem aboutItem;
	protected JMenuItem exitItem;
	protected JCheckBoxMenuItem toggleItem;
	
	protected MainMenuController subMenuBuilder;
	
	/**
	 * Created on the first settings click and kept, so later clicks show the same dialog instance
	 * again.
	 */
	protected HelpPanel settingsDialog = null;
	
	/**
	 * The order of the add calls fixes the visible order of the menu. If an exception stops
	 * construction partway, the later item fields stay null and their branches in actionPerformed
	 * never match a source.
	 */
	public MainMenuHandler2(JMenuBar menubar) {
		try {
			//Create main menu
			menubar.add(mainMenu);
			picksItem=addMenuItem(mainMenu,strings[22]);
			tracesItem=addMenuItem(mainMenu,strings[27]);
			mainMenu.addSeparator();
			settingsItem=addMenuItem(mainMenu,strings[24]);
			mainMenu.addSeparator();
			sessionItem=addMenuItem(mainMenu,strings[25]);
			resetItem=addMenuItem(mainMenu,strings[21]);
			mainMenu.addSeparator();
			
			//Create tools menu
			mainMenu.add(toolsMenu);
			// This is the only item placed in the nested tools menu; every item after it goes back
			// into mainMenu.
			metricsItem=addMenuItem(toolsMenu,strings[18]);
			mainMenu.addSeparator();
			delaysItem=addMenuItem(mainMenu,strings[17]);
			helpItem=addMenuItem(mainMenu,strings[20]);
			mainMenu.addSeparator();
			toggleItem=addCheckBoxItem(mainMenu,strings[1]);
			subMenuBuilder=new MainMenuController(mainMenu);
			mainMenu.addSeparator();
			infoItem=addMenuItem(mainMenu,strings[19]);
			feedbackItem=addMenuItem(mainMenu,strings[26]);
			statsItem=addMenuItem(mainMenu,strings[23]);
			statusItem=addMenuItem(mainMenu,strings[7]);
			mainMenu.addSeparator();
			aboutItem=addMenuItem(mainMenu,strings[16]);
			exitItem=addMenuItem(mainMenu,strings[13]);
		}
		catch (Exception error) {
			ErrorLog.log(error);
		}
	}
	
	/**
	 * Logs and returns null if creating or adding the item fails; on success this handler receives
	 * the item's clicks.
	 */
	protected JCheckBoxMenuItem addCheckBoxItem(JMenu parentItem,String name) {
		try {
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(name);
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
	 * Same pattern as the check-box helper: attach to the parent, register this handler, and
	 * return null after logging on failure.
	 */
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
	
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			// The navigator is fetched before the source is checked, so a failure here is logged
			// and no branch runs, even one that doesn't use the navigator.
			Navigator navigator=MainWindow.getInstance().getNavigator();
			// Sources are matched by identity against the stored fields, and at most one branch
			// runs per click; an unmatched source does nothing.
			if (event.getSource()==settingsItem) {
				if (settingsDialog==null)
					settingsDialog=new HelpPanel(false);
				settingsDialog.display();
			}
			else if (event.getSource()==feedbackItem) {
				navigator.open(FeedbackWindow.class.getName(),strings[12],strings[12],true);
			}
			
			else if (event.getSource()==resetItem) {
				new ResetTask().execute();
			}
			
			else if (event.getSource()==sessionItem) {
				new SessionTask().execute();
			}
			
			else if (event.getSource()==toggleItem) {
				// The flag is static on MainWindow, so every reader sees the new value; the check
				// state and label then follow it, with strings[8] shown when on and strings[1],
				// the starting label, when off.
				MainWindow.toggleEnabled=!MainWindow.toggleEnabled;
				toggleItem.setState(MainWindow.toggleEnabled);
				if (MainWindow.toggleEnabled)
					toggleItem.setText(strings[8]);
				else
					toggleItem.setText(strings[1]);
			}
			
			else if (event.getSource()==helpItem) {
				navigator.open(HelpView.class.getName(),strings[6],strings[2],true);
			}
			else if (event.getSource()==metricsItem) {
				MetricsService.getInstance().update(2,1);
			}
			else if (event.getSource()==exitItem) {
				new ExitDialog();
			}
			
			else if (event.getSource()==aboutItem) {
				new MainDialog();
			}
			
			else if (event.getSource()==delaysItem) {
				navigator.open(DelayTask.class.getName(),strings[11],strings[3],true);
			}
			
			else if (event.getSource()==tracesItem) {
				// The traces and picks items open the same dialog class and differ only in the
				// list kind passed.
				new DuplicatesDialog(ListKind.Traces,false);
			}
			
			else if (event.getSource()==picksItem) {
				new DuplicatesDialog(ListKind.Picks,false);
			}

			
			
			else if (event.getSource()==statsItem) {
				navigator.open(ResultTableTask.class.getName(),strings[0],strings[10],true);
			}
			else if (event.getSource()==infoItem) {
				navigator.open(LayerDescriptor.class.getName(),strings[5],strings[4],true);
			}
			
			else if (event.getSource()==statusItem) {
				navigator.open(StatusWindow.class.getName(),strings[9],strings[7],true);
			}
			
		}
		catch (Exception error) {
			ErrorLog.log(error);
		} 
	}
	
	/**
	 * Holds 28 entries, indices 0 to 27, written once by the static block.
	 */
	private static final String[] strings;
	
	
	




	
	// Decodes the obfuscated string table
	static {
			String hash = "";
			String[] hashes = new String[28];
			String o = null;
			// i starts at -1 and is pre-incremented inside the switch, so it takes the values 0 to
			// 27 and fills each of the 28 slots exactly once.
			for (int i=-1;i<27;) {
				switch(++i) {
				case 0:
					hash="";
					break;
				case 13:
					hash="";
					break;
				case 16:
					hash="";
					break;
				case 18:
					hash="";
					break;
				case 26:
					hash="";
					break;
				case 14:
					hash="";
					break;
				case 21:
					hash="";
					break;
				case 25:
					hash="";
					break;
				case 20:
					hash="";
					break;
				case 12:
					hash="";
					break;
				case 2:
					hash="";
					break;
				case 15:
					hash="";
					break;
				case 3:
					hash="";
					break;
				case 1:
					hash="";
					break;
				case 22:
					hash="";
					break;
				case 23:
					hash="";
					break;
				case 19:
					hash="";
					break;
				case 17:
					hash="";
					break;
				case 6:
					hash="";
					break;
				case 5:
					hash="";
					break;
				case 4:
					hash="";
					break;
				case 24:
					hash="";
					break;
				case 11:
					hash="";
					break;
				case 10:
					hash="";
					break;
				case 7:
					hash="";
					break;
				case 8:
					hash="";
					break;
				case 9:
					hash="";
					break;
				case 27:
					hash="";
					break;
				}
				// Copies the chosen source text into a fresh char array so the source string
				// itself is not touched.
				o = new String(hash.toCharArray()).intern();
				char[] result = o.toCharArray();
				int cnt = result.length;
				for (int j = 0; j < cnt; j++) {
					char c = result[j];
					char d = (char) 0;
					// The key cycles with period five by position: for example j = 7 gives 7 % 5 =
					// 2 and uses the case 2 value.
					switch (j%5) {
					case 0:
						d=(char) 65;
						break;
					case 1:
						d=(char) 9;
						break;
					case 2:
						d=(char) 115;
						break;
					case 3:
						d=(char) 34;
						break;
					default:
						d=(char) 70;
						break;
					}
					// XOR with the same key is its own inverse and keeps the length, so each entry
					// has as many characters as its source.
					c = (char) (c ^ d);
					result[j] = c;
				}
				// Interned so that equal entries share one String instance.
				o = new String(result).intern();
				hashes[i] = o;

			}
			strings = hashes;
		}
	
	

}
