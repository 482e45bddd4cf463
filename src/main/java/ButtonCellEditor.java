/*
 * Shows a table cell as a button labeled with the cell value, and uses the edit cycle to act on
 * the row's record instead of changing it. getTableCellEditorComponent colors the button, stores
 * the value and sets an editing flag. Unless JobRecord.readOnly is set, getCellEditorValue then
 * either deletes the entry of a confirmed working record or reports the record's status. In every
 * case it returns the unchanged text.
 */
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * A cell editor that displays a button. The cell content does not change: clicking acts on the record of the row.
 */
public class ButtonCellEditor extends DefaultCellEditor {

    protected JButton button;

    private String text;

    private boolean editing;

    private Object value;

    public ButtonCellEditor(JCheckBox checkBox) {

        // DefaultCellEditor needs a component to wrap. The check box satisfies that, while the
        // button built below is what the table shows.
        super(checkBox);

        button = new JButton();
        button.setOpaque(true);

        button.addActionListener( new EditorActionListener(this) );
    }


    // cell content

    @Override
    public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column ) {

        if (!JobRecord.readOnly) {

        if ( isSelected )
        {
            button.setForeground( table.getSelectionForeground() );
            button.setBackground( table.getSelectionBackground() );

            if (JobRecord.readOnly)
            {
                button.setForeground(table.getForeground());
                button.setBackground(table.getBackground());
            }
        }
        else
        {
            button.setForeground( table.getForeground() );
            button.setBackground( table.getBackground() );
        }

        }
        else {

            button.setBackground( table.getBackground() );
        }


        // A null value becomes an empty string, so neither the button label nor the copy returned
        // later ever sees null.
        text = ( value ==null )  ? "" : value.toString();

        button.setText( text );
        editing = true;

        this.value = value;

        return button;
    }

    @Override
    public Object getCellEditorValue() {

        if (!JobRecord.readOnly) {

            if (editing && value instanceof JobRecord) {

                JobRecord record = (JobRecord)value;

                // Only a record whose status is Filter.Working can be removed, and only after the
                // check is confirmed; the entry is deleted by the record's key.
                if (record.getStatus() == Filter.Working) {

                    JobCheck check = new JobCheck( record.getName(), record.getType(), record.getKey() );
                    check.execute();

                    if (check.isConfirmed())
                        FileStore.getInstance().deleteEntry( record.getKey() );

                }
                else { // output only !

                    // Any other status only produces an information dialog built from the status
                    // text and the decoded strings.
                    String msg = strings[2] + record.getStatus().toString() + strings[0];
                    JOptionPane.showMessageDialog( null, msg + "\n" + strings[1], "", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }

        editing = false;
        return new String(text);
    }

    @Override
    public boolean stopCellEditing()
    {
        // This is cleared before the superclass call, which fires editing stopped. A value read
        // during that notification returns the text without acting on the record.
        editing = false;
        return super.stopCellEditing();
    }

    @Override
    protected void fireEditingStopped()
    {
        super.fireEditingStopped();
    }


    private static final String[] strings = decode( new String [] { "", "", "" } );

    // decodes the XOR-protected message strings
    private static String[] decode( String[] encoded ) {
        String[] decoded = new String[encoded.length];
        for (int idx = 0; idx < encoded.length; idx++) {
            char[] chars = encoded[idx].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // Each character is XORed with one of five keys chosen by its position modulo 5.
                // For example, position 7 gives 7 % 5 = 2, so the key is 16.
                switch (pos % 5) {
                    case 0:
                        key = 117;
                        break;
                    case 1:
                        key = 3;
                        break;
                    case 2:
                        key = 16;
                        break;
                    case 3:
                        key = 107;
                        break;
                    default:
                        key = 8;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[idx] = new String(chars).intern();
        }
        return decoded;
    }

}
