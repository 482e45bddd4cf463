/*
 * Combo box offering three fixed labels whose positions map onto ClampMode constants. The labels
 * are decoded once when the class loads. The constructor fills the box, and getSelectedValue turns
 * the selected position back into a ClampMode.
 */
import javax.swing.JComboBox;

public class ChoiceComboBox extends JComboBox<String>
{
    final Flags2 owner;
    private static final String[] labels;

    // the labels are stored XOR-encoded and decoded once at class load
    static
    {
        // Three slots, each decoded separately, so labels holds one string per slot.
        String[] arrayOfString = { "", "", "" };
        labels = new String[arrayOfString.length];
        for (int i = 0; i < arrayOfString.length; i++)
            labels[i] = decode(arrayOfString[i]);
    }

    /**
     * XORs every char with a key picked by its position modulo 5; for example index 6 gives 6 % 5
     * = 1 and uses 87. The result is interned.
     */
    private static String decode(String paramString)
    {
        char[] arrayOfChar = paramString.toCharArray();
        for (int i = 0; i < arrayOfChar.length; i++)
        {
            int j;
            switch (i % 5)
            {
            case 0:
                j = 12;
                break;
            case 1:
                j = 87;
                break;
            case 2:
                j = 114;
                break;
            case 3:
                j = 71;
                break;
            default:
                j = 76;
            }
            arrayOfChar[i] = (char)(arrayOfChar[i] ^ j);
        }
        return new String(arrayOfChar).intern();
    }

    public ChoiceComboBox(Flags2 owner)
    {
        int i = Flags2.guardFlag;
        this.owner = owner;
        // Items are added in reverse label order, so position 0 shows labels[2].
        addItem(labels[2]);
        addItem(labels[1]);
        addItem(labels[0]);
        if (i != 0) { AppContext.toggleFlag = AppContext.toggleFlag ? false : true; }
    }

    public ClampMode getSelectedValue()
    {
        // Position i maps to the i-th ClampMode constant. With nothing selected, the index is -1
        // and values()[-1] throws.
        return ClampMode.values()[getSelectedIndex()];
    }
}
