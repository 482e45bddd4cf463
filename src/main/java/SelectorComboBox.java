/*
 * Offers three choices whose labels come from a decoded static table, and getSelectedMode turns
 * the selected position into a ClampMode by ordinal. The owner is kept in a final field.
 */
import javax.swing.JComboBox;

/**
 * The Selector combo box.
 *
 */
public class SelectorComboBox extends JComboBox<String> {

    /**
     * The Owner settings.
     */
    final SelectorOwner owner;

    /**
     * Instantiates a new Selector combo box.
     *
     * @param owner the owner
     */
    public SelectorComboBox(SelectorOwner owner) {
        super();
        this.owner = owner;
        // Item order must match ClampMode's declaration order for getSelectedMode to map
        // correctly.
        addItem(itemLabels[0]);
        addItem(itemLabels[1]);
        addItem(itemLabels[2]);
    }

    /**
     * Gets the selected mode.
     *
     * @return the selected mode
     */
    public ClampMode getSelectedMode() {
        // With no selection the index is -1 and the array access throws. The method also throws if
        // ClampMode has fewer than three constants and a later item is selected.
        return ClampMode.values()[getSelectedIndex()];
    }

    private static final String[] itemLabels = decode(new String[]{
        "",
        "",
        "",
    });

    /**
     * Each character is XORed with one of five keys chosen by its position modulo 5.
     */
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0: key = 97; break;
                    case 1: key = 17; break;
                    case 2: key = 19; break;
                    case 3: key = 93; break;
                    default: key = 113; break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }
}
