/*
 * Builds one menu on the given menu bar and sends clicks on its items either to a grid export or
 * to opening a named view through the main window's navigator. The constructor makes each item
 * with createMenuItem, which also registers this object as the item's listener. actionPerformed
 * then finds the clicked item by comparing the event source with the stored item fields. The
 * export reads ids from the context's current table, loads the grid for each id into one reused
 * document and writes it through a Writer to a path the user picks. All labels and keys come from
 * the static string table.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class AppMenu implements ActionListener {
  public AppMenu(JMenuBar menuBar) {    
    // The menu field is initialized before the constructor body runs, so it can be added to the
    // bar first. Items appear in the order they are created, with a separator after the first two.
    // A failure is logged and leaves the later item fields null.
    try {
      menuBar.add(menu);
      settingsItem = createMenuItem(menu, strings[11]);      
      exportItem = createMenuItem(menu, strings[10]);
      menu.addSeparator();      
      reportItem = createMenuItem(menu, strings[13]);
      dataItem = createMenuItem(menu, strings[4]);
      plotItem = createMenuItem(menu, strings[2]);
      aboutItem = createMenuItem(menu, strings[1]);
      velocityItem = createMenuItem(menu, strings[9]);
    }
    catch(Exception e) { ErrorLog.log(e); }
  }  
  
  /**
   * Returns the item after adding it to the menu and attaching this listener. On failure it logs
   * and returns null, and a null item never matches an event source.
   */
  protected JMenuItem createMenuItem(JMenu theMenu, String label) {
    try {
      JMenuItem theItem = new JMenuItem(label);
      theMenu.add(theItem);      
      theItem.addActionListener(this);
      return theItem;
    }
    catch(Exception e) { ErrorLog.log(e); return null; }
  }
  
  /**
   * Logs the exception before rethrowing it, so the caller still receives it.
   */
  protected void fail() throws Exception {
    try { throw new Exception(strings[6]); }
    catch(Exception e) { ErrorLog.log(e); throw e; }
  }
  
  protected void exportGrid() {
    final boolean debug = DebugFlags3.debug;
    try {           
      String sPath = PathChooser.getPath();
      DataTable table = AppContext.get().getTable();
      int idColumn = table.getColumn(strings[7]);
      int firstId = table.getInt(0,idColumn);
      
      // The first row's grid is loaded only to read the size the Writer needs before any row is
      // written.
      DataDocument grid = new DataDocument();
      AppContext.get().load(grid, firstId, true);
      int gridSize = grid.getItem(0).getHeader().getSize();
      // At most 100 rows are exported: a 250-row table gives 100 steps and a 40-row table gives
      // 40.
      int steps = Math.min(100,table.getRowCount());
      Writer w = new Writer(sPath,gridSize);
      w.writeHeader(strings[9],strings[7], steps);
      
      for(int a = 0; a < steps; a++) {
        int id = table.getInt(a,idColumn);
        int altitude = -9999;
        int fallback = -9999;
        // If a load or write fails, the writer is closed before the exception goes on to the outer
        // handler, which logs it.
        try {
          AppContext.get().load(grid, id, true);
          w.write(grid,id,altitude, fallback);
          System.out.println(String.format(strings[8], a, table.getRowCount()));
        }
        catch(Exception e) { w.close(); throw e; }
        // With the debug flag set, only the first row is exported.
        if(debug) break;
      } // for a
      w.close();
    }
    catch(Exception e) { ErrorLog.log(e); }
  }
  
  protected void onCancel() {}
  
  @Override
  public void actionPerformed(ActionEvent e) {
    // The checks compare references, so only the exact item objects held in the fields match. Any
    // other source does nothing.
    try {
      Navigator nav = MainWindow.get().getNavigator();
      if(cancelItem == e.getSource()) {
        onCancel();
      }
      else if(velocityItem == e.getSource()) {
        exportGrid();
      }
      else if(dataItem == e.getSource()) {
        nav.open(SplitBrowserPane.class.getName(), strings[4], strings[4], true);
      }
      else if(plotItem == e.getSource()) {
        nav.open(SplitSettingsPanel.class.getName(), strings[2], strings[2], true);
      }
      else if(reportItem == e.getSource()) {
        nav.open(ReportDialog.class.getName(), strings[0], strings[0], true);
      }
      else if(exportItem == e.getSource()) {
        nav.open(ExportWindow.class.getName(), strings[5], strings[5], true);
      }
      else if(settingsItem == e.getSource()) {
        nav.open(SettingsDialog.class.getName(), strings[3], strings[3], true);
      }
      else if(aboutItem == e.getSource()) {
        nav.open(MainDialog.class.getName(), strings[1], strings[1], true);
      } 
    }
    catch(Exception err) { ErrorLog.log(err); }
  }
  
  protected JMenu menu = new JMenu(strings[12]);
  protected JMenuItem settingsItem;
  protected JMenuItem exportItem;
  protected JMenuItem chartItem;
  protected JMenuItem aboutItem;
  protected JMenuItem plotItem;
  protected JMenuItem dataItem;
  protected JMenuItem reportItem;
  protected JMenuItem velocityItem;
  protected JMenuItem cancelItem;
  
  
  // XOR-decoded string table
  private static final String[] strings;
  static {
    // Each of the 14 entries has every character XORed with a key that repeats every five
    // positions, and the result is interned.
    String[] strs = new String[14];
    for(int n = 0; n < strs.length; n++) {
      char[] s64 = "".toCharArray();
      for(int m = 0, len = s64.length; m < len; m++) {
        int v;
        switch(m % 5) {
        case 0:
          v = 1;
          break;
        case 1:
          v = 2;
          break;
        case 2:
          v = 77;
          break;
        case 3:
          v = 26;
          break;
        default:
          v = 66;
          break;
        }
        s64[m] ^= v;
      }
      strs[n] = new String(s64).intern();
    }
    strings = strs;
  }
}
