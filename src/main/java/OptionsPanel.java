import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class OptionsPanel extends JPanel implements ItemListener {
    BasePanel box;
    JCheckBox boxOne;
    JCheckBox boxTwo;
    JCheckBox boxThree;

    public OptionsPanel() {
        try {
            this.setLayout(new BorderLayout());
            this.box = new BasePanel(Orientation.Vertical, 3, null);
            this.add(this.box, strings[0]);
            this.boxOne = this.box.addCheckBox(strings[1], 5, null);
            this.boxTwo = this.box.addCheckBox("", 5, null);
            this.boxThree = this.box.addCheckBox("", 5, null);
        } catch (Exception e) {
            ErrorLog.report(e);
        }

    }

    @Override
    public void itemStateChanged(ItemEvent event) {
    }

    private static final String[] strings = new String[] {
            decode(""), decode(""),
    };

    // Reverses the XOR obfuscation applied to the string literals
    private static final String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            char ch = chars[i];
            char key;
            switch(i % 5) {
                case 0:
                    key = '>';
                    break;
                case 1:
                    key = ']';
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = '@';
                    break;
                default:
                    key = '$';
            }

            chars[i] = (char)(ch ^ key);
        }

        return (new String(chars)).intern();
    }
}
