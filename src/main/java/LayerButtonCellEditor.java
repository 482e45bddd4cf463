/*
 * Edits a table cell with a button whose text is the cell's value. When the edit value is read
 * after a click, a Field cell opens a name editor, a Layer cell refreshes its source's view, and
 * any other value shows a message. getTableCellEditorComponent sets the colours, text and clicked
 * flag, and getCellEditorValue reads and clears them. In debug mode the button only takes the
 * table background and no action runs.
 */
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class LayerButtonCellEditor extends DefaultCellEditor {
  public LayerButtonCellEditor(JCheckBox checkBox) {
    super(checkBox);
    button.setOpaque(true);
    button.addActionListener(new ActionAdapter(this));
  }
  
  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    boolean debug = AppFlags.debug;
    
  	if(debug == false) {
	    if(isSelected) {
	      button.setForeground(table.getSelectionForeground());
	      button.setBackground(table.getSelectionBackground());
	      
        if(debug == true) {
  	      button.setForeground(table.getForeground());
          button.setBackground(table.getBackground());
        }
	    }
	    else {
	      button.setForeground(table.getForeground());
	      button.setBackground(table.getBackground());
	    }
  	}
  	else {
      button.setBackground(table.getBackground());
  	}
    
    // A null value shows as empty text.
    text = (value == null)? "" : value.toString();
    button.setText(text);
    
    clicked = true;
    this.value = value;
    return button;
  }
  
  @Override
  public Object getCellEditorValue() {
    boolean debug = AppFlags.debug;
    
    if(debug == false) {
      if(clicked) {
        if(debug == false) {
          if(value instanceof Field) {
            Field field = ((Field)value);
            // The input dialog is modal, so the name is edited before the field's value is set
            // from strings[0].
            new LayerNameEditor(field).show();
            field.setValue(strings[0]);
          }
          else if(value instanceof Layer) {
            ((Layer)value).getSource().getView().refresh();
          }
          else {
            JOptionPane.showMessageDialog(button, text + strings[1]);
          }
        }
      }
    }
    // Cleared on every read, so one click runs the action at most once.
    clicked = false;
    return new String(text);
  }
  
  @Override
  public boolean stopCellEditing() {
    // Clearing the flag before the stop event means that a getCellEditorValue call made while
    // stopping returns the text without running the action.
    clicked = false;
    return super.stopCellEditing();
  }  
  
  @Override
  protected void fireEditingStopped() {
    super.fireEditingStopped();
  }
  
  protected JButton button  = new JButton();
  private String text;
  private boolean clicked;
  private Object value;
  
  // XOR-decoded string table
  private static final String[] strings;
  static {
    String[] decoded = new String[2];
    for(int index = 0; index < decoded.length; index++) {
      char[] chars = "".toCharArray();
      for(int pos = 0; chars.length > pos; pos++) {
        int key;
        switch (pos % 5) {
          case 0: key = 66; break;
          case 1: key = 63; break;
          case 2: key = 38; break;
          case 3: key = 63; break;
          default: key = 78;
        }
        chars[pos] = (char)(chars[pos] ^ key);
      }
      decoded[index] = new String(chars).intern();
    }
    strings = decoded;
  }
}
