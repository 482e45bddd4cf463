/*
 * Validates a text field on every edit and shows the outcome as coloured text in a status label.
 * Typing, deleting and attribute changes all route through validateInput, which refresh and
 * isInputValid reuse. With AppFlags.quick set, the check is only whether the length is odd.
 * Otherwise input shorter than 3 characters fails, and longer input is judged by
 * TimeFormat.isValid. The item, action, clear and load hooks have no effect.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel with a text field whose content is checked each time it changes.
 */
public class TextInputPanel extends BasePanel implements ItemListener, ActionListener, Validatable, DocumentListener {

    /**
     * Replaced in the constructor by the field from createTextField, and only that replacement
     * gets the document listener.
     */
    protected JTextField textField = new JTextField(encodedStrings[4]);
    protected JLabel statusLabel = new JLabel("");
    protected Color highlightColor = new Color(150, 150, 0);

    public TextInputPanel() {
        super(Orientation.Vertical, 3, null);
        try {
            textField = createTextField(encodedStrings[5], encodedStrings[3], null);
            // The listener is attached before the first check, so every later edit reruns
            // validation.
            textField.getDocument().addDocumentListener(this);
            this.setSpacing(10);
            this.validateInput();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void refresh() {
        try {
            this.validateInput();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public AppState getHelper() {
        return null;
    }

    @Override
    public void clear() {

    }

    @Override
    public void load() {

    }

    @Override
    public boolean isInputValid() {
        return this.validateInput();
    }

    public boolean validateInput() {

        // In quick mode the result is odd length, so "abc" gives true and "ab" gives false, and
        // the status label stays empty.
        boolean result = AppFlags.quick;
        try {
            String val = textField.getText();

            // Cleared first so a message from the previous check never lingers, including in quick
            // mode.
            statusLabel.setText("");
            int len = val.length();
            if (result) {
                return (len & 1) != 0;
            }

            // Too short to be checked at all
            if (len < 3) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(encodedStrings[2]);
                return false;
            }

            // Reached only with at least 3 characters; blue text marks success and red text marks
            // failure.
            result = TimeFormat.isValid(val, true, false);

            if (result) {

                statusLabel.setForeground(Color.blue);
                statusLabel.setText(String.format(encodedStrings[1]));
                result = true;
            } else {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(encodedStrings[0]);
                result = false;
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            // Any exception counts as invalid input.
            result = false;
        }
        return result;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Insert, remove and attribute-change events all revalidate, so the status follows every
        // edit.
        try
        {
            this.validateInput();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        try
        {
            this.validateInput();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        try
        {
            this.validateInput();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {

    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

private static final String[] encodedStrings;
// Decodes the XOR-obfuscated string table
static
{
	// Same scheme as a six-slot table: state -1 fills slot 0, states 0 to 3 fill slots 1 to 4, and
	// state 4 fills slot 5 and ends the loop; the key cycles over character position modulo 5.
	String[] sa = new String[6];
	char[] ca;
	int ia;
	int ic;
	int ji;
	String ss = "";
	int si = -1;
	decode:
	for (; true; ) {
		int sj = si;
		ca = ss.toCharArray();
		ia = ca.length;
		for (ic = 0; ic < ia; ++ic) {
			ji = ca[ic];
			switch (ic % 5) {
			case 0:
				ji ^= 51;
				break;
			case 1:
				ji ^= 23;
				break;
			case 2:
				ji ^= 75;
				break;
			case 3:
				ji ^= 101;
				break;
			default:
				ji ^= 3;
				break;
			}
			ca[ic] = (char) ji;
		}
		String s = new String(ca).intern();
		switch (sj) {
		case 0:
			sa[1] = s;
			ss = "";
			si = 1;
			break;
		case 1:
			sa[2] = s;
			ss = "";
			si = 2;
			break;
		case 2:
			sa[3] = s;
			ss = "";
			si = 3;
			break;
		case 3:
			sa[4] = s;
			ss = "";
			si = 4;
			break;
		case 4:
			sa[5] = s;
			break decode;
		default:
			sa[0] = s;
			ss = "";
			si = 0;
			break;
		}
	}
	encodedStrings = sa;
}
}
