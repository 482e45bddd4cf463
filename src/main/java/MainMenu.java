/*
 * Adds a menu with two items to the given menu bar and handles their clicks. Both items prepare
 * the main window, show a view, refresh it and set the task controller active; only the start item
 * then starts the controller.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu implements ActionListener {

	/**
	 * labels is static, so it is filled before this instance field reads labels[1].
	 */
	protected JMenu menu = new JMenu(labels[1]);
	protected JMenuItem showItem, startItem;
	
	private final static String[] labels = {
		"",
		"",
		"",
		""
		};
	
	
	public MainMenu(JMenuBar menuBar) {
		
		try {
			
			menuBar.add(menu);
			
			showItem = addItem(menu, labels[0]);
			startItem = addItem(menu, labels[2]);
	
			
			} catch (Exception exc) {
			ErrorLog.log(exc);
			}
		
		}
	
	protected JMenuItem addItem(JMenu menu, String label) {
		
		try {
			
			JMenuItem menuItem = new JMenuItem(label);
			menu.add(menuItem);
			menuItem.addActionListener(this);
			
			return menuItem;
			} catch (Exception exc) {
				ErrorLog.log(exc);
				// On failure the caller's field stays null, so no event source will match it.
				return null;
			}
	}
	
	public void actionPerformed(ActionEvent e) {
		
		try {
			
			// prepare runs for every action, before the source is checked.
			MainWindow.getInstance().prepare();
		
			if(e.getSource() == showItem || e.getSource() == startItem) {
				
				MainWindow.getInstance().getView().show(labels[3], true);
				MainWindow.getInstance().refresh();
				TaskController.getInstance();
				TaskController.active = true;
				
				}
			
			if(e.getSource() == startItem) {
				
				TaskController.getInstance().start();
				
				}
			
			
			} catch (Exception exc) {
			ErrorLog.log(exc);
			}
		
		
		}

	}
