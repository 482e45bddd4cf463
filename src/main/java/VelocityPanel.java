/*
 * Builds a panel with a labelled text field, a button and a toggle view. Pressing the button fills
 * the context's value grid from the velocity model and shows the result. actionPerformed parses
 * the field, computes a value for the latitude and longitude of each cell, clears the toggle's
 * view, adds the grid and two stored grids, sets a basemap layer type and refreshes. The mode
 * passed to the constructor selects which compute overload is used.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class VelocityPanel extends BasePanel implements ActionListener {
  public VelocityPanel(VelocityModel settings, RenderFlags mode) {
    super(Orientation.Vertical,0,null);
    try {
      this.settings = settings;
      this.mode = mode;
      // The label, input and button sit in one horizontal row, and the toggle is added below it on
      // this vertical panel.
      BasePanel hostPanel = 
          addPanel(Orientation.Horizontal,3,null,0);
      
      hostPanel.addComponent(new JLabel(strings[1]),0);
      input.setMinimumSize(new Dimension(200,20));
      input.setPreferredSize(new Dimension(200,20));
      hostPanel.addComponent(input,0);
      
      button = hostPanel.addButton(strings[0],this,0);
      hostPanel.addSpace(10);      
      
      addComponent(toggle,10);
      toggle.getView().initialize();
    }
    catch(Exception e) { ErrorLog.log(e); }
  }
  
  protected Chart getLayerList() {
    try { return AppContext.get().getChart(); }
    catch(Exception e) { ErrorLog.log(e); return null; }
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    final boolean debug = RenderFlags.debug;
    try {
      
      double altitude = ValueParser.parse(input, 1000d,1d,3.0E+4d);
      ValueGrid grid = AppContext.get().getGrid();
      
      // Cells are written into the grid's own value array, so the grid added to the view below
      // already holds the new values.
      float[][] table = grid.getValues();
      for(int row=0; row < grid.getRows(); row++) {
        // With the debug flag set, the handler returns before computing any cell, so the view is
        // left unchanged.
        if(debug) return;
        for(int col=0; col < grid.getColumns(); col++) {
          double lat = grid.getLatitude(row, col);
          double lng = grid.getLongitude(row, col);
          try { 
            // Velocity mode uses the three-argument compute; any other mode passes an extra true
            // flag. In both cases the parsed value is narrowed to float.
            if(mode == RenderFlags.Velocity)
              table[row][col] = settings.compute(lat, lng, (float)altitude);
            else 
              table[row][col] = settings.compute(lat, lng, (float)altitude,true);
          }
          catch(Exception f) { throw f; }
          if(debug) break;
        }
      }
      
      // The view is cleared first so that items from earlier presses do not build up.
      toggle.getView().clear();
      toggle.getView().addItem(grid, -9999);
      toggle.getView().addItem(GridStore.get(strings[4]), -9999); 
      toggle.getView().addItem(GridStore.get(strings[3]), -9999); 
      toggle.getView().getSettings().setType(LayerType.Basemap);
      toggle.getView().refresh();
    }
    catch(Exception f) { ErrorLog.log(f); }
  }
  
  protected VelocityModel settings = new VelocityModel();
  protected RenderFlags mode = RenderFlags.Velocity;
  protected ToggleModel toggle = new ToggleModel(false);
  protected JTextField input = new JTextField(strings[2]);
  protected JButton button;
  // XOR-decoded string table
  private static final String[] strings;
  static {
    // Each of the five entries is XORed with a key that repeats every five characters, then
    // interned.
    String[] decoded = new String[5];
    for(int index = 0; index < decoded.length; index++) {
      char[] chars = "".toCharArray();
      for(int k=0;chars.length>k;k++){
        int key;
        switch (k % 5) {
          case 0: key = 5; break;
          case 1: key = 9; break;
          case 2: key = 2; break;
          case 3: key = 95; break;
          default: key = 97;
        }
        chars [k] = (char)(chars [k] ^ key);
      }
      decoded[index] = new String(chars).intern();
    }    
   strings = decoded;
  }
}
