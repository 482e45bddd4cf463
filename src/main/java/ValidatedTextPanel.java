/*
 * Collects a name in a text field, checks it on every edit, and reports the result through two
 * labels and a change notification. Each document event runs validateInput and then fires a change
 * on the AppState holder, with this panel as source. validateInput checks, in order: a minimum
 * length of three characters, TimeFormat.isValid, TimeFormat.isReserved, and that the base path
 * plus the text does not already exist. The first failure shows a red message and returns false;
 * only a new path gives a blue message and true.
 */
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class ValidatedTextPanel extends FormGridPanel implements DocumentListener {

    protected AppState validationListeners = new AppState(); // call back for event handling

    protected JTextField inputField = new JTextField( "" );

    protected JLabel errorLabel = new JLabel( "", JLabel.LEFT );

    protected JLabel resultLabel = new JLabel( "", JLabel.LEFT );


    public ValidatedTextPanel(int inputSize) {

        super( inputSize, strings[6] );

        try {

            Document doc = inputField.getDocument();
            // Registering this panel makes every insert, removal or attribute change in the field
            // call validateInput and then notify listeners.
            doc.addDocumentListener(this);

            // adds UI elements
            int row = 0;

            // asks the directory name and manages field update events
            addCell( new JLabel(strings[8]), row, 0, 0, 0 );
            addCell( inputField, row, 1, 0, 10 );
            row++;

            // status message
            addCell( new JLabel(strings[9]), row, 0 );
            addCell( errorLabel, row, 1, 1, 10 );
            row++;

            // file result
            addCell( new JLabel(strings[7]), row, 0, 0, 0 );
            addCell( resultLabel, row, 1, 1, 10 );

            LayoutUtil.adjustFont( resultLabel, -2 );

            row++;

            // Runs once at construction so the labels match the empty field: length 0 is below 3,
            // so the first red message shows and false is returned.
            validateInput();
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }


    // PUBLIC METHODS ---------------------------------------------------------------------

    public AppState getValidationListeners() { return validationListeners; }

    public String getInputText() { return inputField.getText(); }


    // PUBLIC VALIDATION METHOD

    // Tests whether the contents of the JTextField and JLabel are coherent.
    public boolean validateInput() {

        try {

            String text = inputField.getText();

            // test for empty directory name
            errorLabel.setText("");
            int plen = text.length();

            // guard for nonempty directory names
            if (plen < 3) {
                errorLabel.setForeground(Color.red);
                errorLabel.setText( strings[1] );
                return false;
            }

            // guard for valid characters
            boolean check = TimeFormat.isValid(text, true, false);

            if (!check) {
                errorLabel.setForeground(Color.red);
                errorLabel.setText( strings[2] );
                return false;
            }

            // validates the generated directory name
            check = TimeFormat.isReserved(text);

            if (check) {
                errorLabel.setForeground(Color.red);
                errorLabel.setText( strings[3] );
                return false;
            }


            // The base path and the text are joined as they are, with no separator added here. The
            // result label is updated only once the text passes the three checks above, so after a
            // later failure it keeps the last path shown.
            String workPath = AppContext.getInstance().getBasePath() + "";

            workPath += text;
            resultLabel.setText( workPath );

            // controlla l'esistenza del folder di output
            boolean dirExists = FileUtils.exists( workPath );

            // An existing folder counts as a failure; only a path that does not exist yet returns
            // true.
            if ( dirExists ) {
                errorLabel.setForeground(Color.red);
                errorLabel.setText( strings[5] );
                return false;
            }
            else {
                errorLabel.setForeground(Color.blue);
                errorLabel.setText( strings[4] );
                return true;
            }
        }

        catch (Exception e) {
            ErrorLog.log(e);
            // On an exception the message is set without touching the color, which stays from the
            // previous outcome, and false is returned below.
            errorLabel.setText( strings[0] );
        }

        return false;
    }


    // DOCUMENT LISTENERS (UPDATE / VALIDATE) ---------------------------------------------

    public void insertUpdate(DocumentEvent ev) {

        try {
            // The boolean result is not forwarded. Listeners get only this panel as source and can
            // read getInputText or call validateInput themselves.
            validateInput();

            // generates a notification
            validationListeners.fireChange( this, null );
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void removeUpdate(DocumentEvent ev) {

        try {
            validateInput();

            // generates a notification
            validationListeners.fireChange( this, null );
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void changedUpdate(DocumentEvent e) {

        try {
            validateInput();

            // generates a notification
            validationListeners.fireChange( this, null );
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public static boolean validating = false;

    /**
     * Built once when the class loads. decode XORs each character with one of five keys picked by
     * position modulo 5; for example, position 6 gives 6 % 5 = 1, so the key is 111.
     */
    private static final String[] strings = decode( new String [] { "", "", "", "", "", "", "", "", "", "" } );

    // decodes the XOR-protected message strings
    private static String[] decode( String[] encoded ) {
        String[] decoded = new String[encoded.length];
        for (int idx = 0; idx < encoded.length; idx++) {
            char[] chars = encoded[idx].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 40;
                        break;
                    case 1:
                        key = 111;
                        break;
                    case 2:
                        key = 92;
                        break;
                    case 3:
                        key = 64;
                        break;
                    default:
                        key = 58;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[idx] = new String(chars).intern();
        }
        return decoded;
    }

}
