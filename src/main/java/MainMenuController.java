/*
 * Builds a group of menu items under a given parent menu and turns each selection into a batch of
 * background tasks. The constructor creates the items through addMenuItem, which makes this object
 * the listener of each one, so every click arrives in actionPerformed. There the item is
 * identified by comparing the event source with the stored fields. actionPerformed clears the
 * shared task list from AppContext, queues spectrum tasks for pages, adds the chosen item's own
 * tasks after any dialog it needs, and passes the list to AppContext.runTasks. All labels and
 * parameter keys come from the static strings table, which is filled when the class is
 * initialised.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MainMenuController implements ActionListener {
	/**
	 * Class initialisation, including the static strings block, finishes before any instance field
	 * initialiser runs, so strings[18] is already set here.
	 */
	protected JMenu menu = new JMenu(strings[18]);
	protected JMenuItem startItem;
	protected JMenuItem reportItem;
	protected JMenuItem chartItem;
	protected JMenuItem settingsItem;
	protected JMenuItem cancelItem;
	protected JMenuItem unusedItem;
	protected JMenuItem addRowsItem;
	protected JMenuItem optimizeItem;
	protected JMenuItem calibrateItem;
	protected JMenuItem openItem;
	/**
	 * Rebuilt on every report or chart selection, so no dialog state carries over between clicks.
	 */
	protected ConfigDialog pageDialog;
	protected ConfigDialog selectionDialog;
	/**
	 * Created on the first settings selection and then kept, so its title and labels are set once
	 * and the same dialog is shown on later clicks.
	 */
	protected ParamDialog inputDialog;


	/**
	 * Adds the menu to menuBar, then adds the items in display order with separators between
	 * groups. If a step throws, the exception is logged and the items not yet created stay null. A
	 * null field never equals an event source, so those actions never match.
	 */
	public MainMenuController(JMenu menuBar) {
		try {
			menuBar.add(this.menu);
			this.startItem = addMenuItem(this.menu, strings[19]);
			this.menu.addSeparator();
			this.addRowsItem = addMenuItem(this.menu, strings[22]);
			this.optimizeItem = addMenuItem(this.menu, strings[17]);
			this.calibrateItem = addMenuItem(this.menu, strings[20]);
			this.openItem = addMenuItem(this.menu, strings[23]);
			this.menu.addSeparator();
			this.reportItem = addMenuItem(this.menu, strings[24]);
			this.chartItem = addMenuItem(this.menu, strings[25]);
			this.menu.addSeparator();
			this.settingsItem = addMenuItem(this.menu, strings[26]);
			this.cancelItem = addMenuItem(this.menu, strings[21]);
			this.menu.addSeparator();
		} catch (Exception x) {
			ErrorLog.log(x);
		}
	}

	/**
	 * Creates an item with the given label, appends it to menu and registers this controller as
	 * its listener. If any step throws, the exception is logged and null is returned.
	 */
	protected JMenuItem addMenuItem(JMenu menu, String label) {
		try {
			JMenuItem menuItem = new JMenuItem(label);
			menu.add(menuItem);
			menuItem.addActionListener(this);
			return menuItem;
		} catch (Exception x) {
			ErrorLog.log(x);
			return null;
		}
	}

	/**
	 * Handles one menu click. The start item is handled first and needs no pages, while every
	 * other item needs at least one page in the session. If the user dismisses a dialog, the call
	 * returns before runTasks, so tasks already queued stay in the list without being run.
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		try {
			AppContext ac = AppContext.getInstance();
			int pageCount;
			ItemModel taskModel;
			String pageName;
			int i;
			SpectrumProcessor spectrumTask;
			if (ev.getSource() == this.startItem) {
				TaskController.getInstance().start();
				return;
			}
			// The window is prepared before the page count is read, and a session with zero pages
			// stops here with an error message.
			MainWindow.getInstance().prepare();
			pageCount = AppContext.getSession().getPages().count();
			if (pageCount < 1) {
				JOptionPane.showMessageDialog(null, strings[6], strings[5], JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (ev.getSource() == this.openItem) {
				new PageInputDialog();
				return;
			}
			taskModel = ac.getTaskList();
			// The list is cleared before the cancel check, so cancelling also empties it.
			taskModel.clear();
			boolean doRefresh = false;
			if (this.cancelItem == ev.getSource()) {
				AppContext.getSession().cancel();
				return;
			}

			// Pages are numbered from 1 to pageCount inclusive. This branch queues a task even for
			// pages that already have an entry. It leaves doRefresh false, so no TrackAligner
			// follows.
			if (ev.getSource() == this.addRowsItem) {
				// one spectrum task for every page
				i = 1;
				while (i <= pageCount) {
					spectrumTask = new SpectrumProcessor();
					spectrumTask.params.set(strings[13], i);
					spectrumTask.params.set(strings[12], strings[1]);
					taskModel.add(spectrumTask);
					++i;
				}
			} else {
				// spectrum tasks only for pages that have no entry yet
				i = 1;
				// Every other item that reaches this point, such as report, chart, settings,
				// calibrate or optimize, first queues tasks for pages that lack an entry. With
				// three pages where only page 2's name is already in the entries, tasks are added
				// for pages 1 and 3.
				while (i <= pageCount) {
					pageName = Format.pageName(i);
					if (!ac.getEntries().contains(pageName)) {
						spectrumTask = new SpectrumProcessor();
						spectrumTask.params.set(strings[13], i);
						spectrumTask.params.set(strings[12], strings[1]);
						taskModel.add(spectrumTask);
					}
					++i;
				}
			}

			boolean reportSelected = ev.getSource() == this.reportItem;
			boolean chartSelected = ev.getSource() == this.chartItem;
			// Report and chart share one dialog and one task type. chartSelected is stored as a
			// parameter, so a single MeshContourTask serves both items.
			if (reportSelected || chartSelected) {
				this.pageDialog = new ConfigDialog(true, false, false);
				this.pageDialog.showDialog();
				if (!this.pageDialog.confirmed) {
					return;
				}
				boolean primaryOption = this.pageDialog.isPrimaryOption();
				boolean secondaryOption = this.pageDialog.isSecondaryOption();
				boolean extraOption = this.pageDialog.isExtraOption();
				double newCal = this.pageDialog.getCalibration();
				MeshContourTask config = new MeshContourTask();
				config.params.set(strings[12], strings[1]);
				config.params.set(strings[4], 12);
				config.params.set(strings[15], false);
				config.params.set(strings[7], chartSelected);
				config.params.set(strings[10], primaryOption);
				config.secondaryOption = secondaryOption;
				config.extraOption = extraOption;
				config.calibration = newCal;
				taskModel.add(config);
				doRefresh = true;
			}

			if (ev.getSource() == this.settingsItem) {
				if (this.inputDialog == null) {
					this.inputDialog = new ParamDialog(null, strings[11], strings[8], strings[2]);
					this.inputDialog.setLabel(0, strings[14]);
					this.inputDialog.setLabel(1, strings[9]);
				}
				this.inputDialog.showDialog(strings[16]);
				if (!this.inputDialog.confirmed) {
					return;
				}
				// index, default, minimum, maximum
				double transferPeriod = this.inputDialog.getValue(0, 12.0, 0.0, 100.0);
				double param = this.inputDialog.getValue(1, 600.0, 100.0, 100000.0);
				// Each page gets its own SeriesItem carrying the same two dialog values, so four
				// pages give four items, queued after any spectrum tasks.
				i = 1;
				while (i <= pageCount) {
					SeriesItem seriesItem = new SeriesItem();
					seriesItem.params.set(strings[0], transferPeriod);
					seriesItem.params.set(strings[3], param);
					seriesItem.params.set(strings[13], i);
					seriesItem.params.set(strings[12], strings[1]);
					seriesItem.params.set(strings[4], 12);
					seriesItem.params.set(strings[15], false);
					taskModel.add(seriesItem);
					++i;
				}
				doRefresh = true;
			}

			if (ev.getSource() == this.calibrateItem) {
				// Calibrate and optimize each build a fresh selection dialog with the same flags.
				// Only optimize reads a threshold from it.
				this.selectionDialog = new ConfigDialog(false, true, false);
				this.selectionDialog.showDialog();
				if (!this.selectionDialog.confirmed) {
					return;
				}
				CalibrationTask calibrationTask = new CalibrationTask();
				calibrationTask.params.set(strings[12], strings[1]);
				taskModel.add(calibrationTask);
				calibrationTask.interactive = false;
				calibrationTask.selection = this.selectionDialog.getSelection();
				doRefresh = true;
			}

			if (ev.getSource() == this.optimizeItem) {
				this.selectionDialog = new ConfigDialog(false, true, false);
				this.selectionDialog.showDialog();
				if (!this.selectionDialog.confirmed) {
					return;
				}
				OptimizationTask optimizationTask = new OptimizationTask();
				optimizationTask.params.set(strings[12], strings[1]);
				// The dialog's threshold is narrowed to float for the task field.
				optimizationTask.threshold = (float)this.selectionDialog.getThreshold();
				optimizationTask.interactive = false;
				optimizationTask.selection = this.selectionDialog.getSelection();
				taskModel.add(optimizationTask);
				doRefresh = true;
			}

			// TrackAligner goes after every other task queued in this call, and only when a
			// dialog-driven item was confirmed.
			if (doRefresh) {
				taskModel.add(new TrackAligner());
			}
			if (taskModel.size() >= 1) {
				ac.runTasks();
			}
		} catch (Exception x) {
			ErrorLog.log(x);
		}
	}

	/**
	 * Holds 27 entries addressed by index, used as menu labels, dialog texts and parameter keys.
	 */
	private static final String[] strings;
	// decodes the menu and message texts
	static {
		// Each pass converts the current string, interns the result and stores it at index n. n2
		// picks the switch case for that store: the default case fills slot 0, case k fills slot
		// k+1, and case 25 fills slot 26 and leaves the loop. This way all 27 slots are written in
		// order.
		String[] stringArray = new String[27];
		int n = 0;
		String string = "";
		int n2 = -1;
		block54: while (true) {
			int n3 = n2;
			char[] cArray = string.toCharArray();
			int n4 = cArray.length;
			int n5 = 0;
			while (true) {
				int n6 = n5;
				if (n4 <= n6) break;
				int n7 = n4;
				char[] cArray2 = cArray;
				int n8 = n5;
				char c = cArray2[n8];
				// The key depends on the character's position modulo 5. A character at position 7
				// gives 7 % 5 = 2 and uses 60, while positions 0, 5 and 10 use 83.
				switch (n5 % 5) {
					case 0: {
						n8 = 83;
						break;
					}
					case 1: {
						n8 = 119;
						break;
					}
					case 2: {
						n8 = 60;
						break;
					}
					case 3: {
						n8 = 54;
						break;
					}
					default: {
						n8 = 30;
					}
				}
				// The character is overwritten in cArray, so new String(cArray) below sees the
				// converted text.
				cArray2[n6] = (char)(c ^ n8);
				++n5;
				n4 = n7;
			}
			string = new String(cArray).intern();
			n5 = n4;
			switch (n3) {
				default: {
					stringArray[n] = string;
					n = 1;
					string = "";
					n2 = 0;
					continue block54;
				}
				case 0: {
					stringArray[n] = string;
					n = 2;
					string = "";
					n2 = 1;
					continue block54;
				}
				case 1: {
					stringArray[n] = string;
					n = 3;
					string = "";
					n2 = 2;
					continue block54;
				}
				case 2: {
					stringArray[n] = string;
					n = 4;
					string = "";
					n2 = 3;
					continue block54;
				}
				case 3: {
					stringArray[n] = string;
					n = 5;
					string = "";
					n2 = 4;
					continue block54;
				}
				case 4: {
					stringArray[n] = string;
					n = 6;
					string = "";
					n2 = 5;
					continue block54;
				}
				case 5: {
					stringArray[n] = string;
					n = 7;
					string = "";
					n2 = 6;
					continue block54;
				}
				case 6: {
					stringArray[n] = string;
					n = 8;
					string = "";
					n2 = 7;
					continue block54;
				}
				case 7: {
					stringArray[n] = string;
					n = 9;
					string = "";
					n2 = 8;
					continue block54;
				}
				case 8: {
					stringArray[n] = string;
					n = 10;
					string = "";
					n2 = 9;
					continue block54;
				}
				case 9: {
					stringArray[n] = string;
					n = 11;
					string = "";
					n2 = 10;
					continue block54;
				}
				case 10: {
					stringArray[n] = string;
					n = 12;
					string = "";
					n2 = 11;
					continue block54;
				}
				case 11: {
					stringArray[n] = string;
					n = 13;
					string = "";
					n2 = 12;
					continue block54;
				}
				case 12: {
					stringArray[n] = string;
					n = 14;
					string = "";
					n2 = 13;
					continue block54;
				}
				case 13: {
					stringArray[n] = string;
					n = 15;
					string = "";
					n2 = 14;
					continue block54;
				}
				case 14: {
					stringArray[n] = string;
					n = 16;
					string = "";
					n2 = 15;
					continue block54;
				}
				case 15: {
					stringArray[n] = string;
					n = 17;
					string = "";
					n2 = 16;
					continue block54;
				}
				case 16: {
					stringArray[n] = string;
					n = 18;
					string = "";
					n2 = 17;
					continue block54;
				}
				case 17: {
					stringArray[n] = string;
					n = 19;
					string = "";
					n2 = 18;
					continue block54;
				}
				case 18: {
					stringArray[n] = string;
					n = 20;
					string = "";
					n2 = 19;
					continue block54;
				}
				case 19: {
					stringArray[n] = string;
					n = 21;
					string = "";
					n2 = 20;
					continue block54;
				}
				case 20: {
					stringArray[n] = string;
					n = 22;
					string = "";
					n2 = 21;
					continue block54;
				}
				case 21: {
					stringArray[n] = string;
					n = 23;
					string = "";
					n2 = 22;
					continue block54;
				}
				case 22: {
					stringArray[n] = string;
					n = 24;
					string = "";
					n2 = 23;
					continue block54;
				}
				case 23: {
					stringArray[n] = string;
					n = 25;
					string = "";
					n2 = 24;
					continue block54;
				}
				case 24: {
					stringArray[n] = string;
					n = 26;
					string = "";
					n2 = 25;
					continue block54;
				}
				case 25: {
					stringArray[n] = string;
				}
			}
			break;
		}
		// The table is assigned only after every slot has been filled.
		strings = stringArray;
	}
}
