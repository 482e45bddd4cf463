/*
 * Bundles a button, three TextComboBox labels and a text field that belong to one
 * ControlContainer, with one call that shows or hides them all together. The button and the first
 * label take their text from a string table built at class load with the same position-keyed XOR
 * scheme used by the other string tables.
 */
import javax.swing.JButton;
import javax.swing.JTextField;

public class InputFieldGroup
{
    public JButton actionButton;
    public TextComboBox label;
    public TextComboBox extraLabel;
    public JTextField input;
    public TextComboBox hint;
    final ControlContainer owner;
    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] encoded = { "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 126;
                        break;
                    case 1:
                        key = 13;
                        break;
                    case 2:
                        key = 125;
                        break;
                    case 3:
                        key = 77;
                        break;
                    default:
                        key = 55;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            STRINGS[index] = new String(chars).intern();
        }
    }
    
    protected InputFieldGroup(final ControlContainer owner) {
        this.owner = owner;
        this.actionButton = new JButton(STRINGS[0]);
        this.label = new TextComboBox(STRINGS[1]);
        // extraLabel and hint are built without text, unlike label.
        this.extraLabel = new TextComboBox();
        this.input = new JTextField("");
        this.hint = new TextComboBox();
    }
    
    /**
     * Applies the same flag to all five components, one after another, so a single call keeps the
     * whole group in step.
     */
    public void setAllVisible(final boolean b) {
        this.actionButton.setVisible(b);
        this.label.setVisible(b);
        this.extraLabel.setVisible(b);
        this.input.setVisible(b);
        this.hint.setVisible(b);
    }
}
