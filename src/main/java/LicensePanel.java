/*
 * Registration form that collects a name, company, email, phone, a license key split over three
 * fields and a consent checkbox, and writes them into the Profile given to the constructor. All
 * visible text and all validation patterns come from STRINGS, which decode builds at class load. A
 * click on OK runs validateInputs, which colours each failing field pink and each passing one
 * white. Only when validation succeeds does saveProfile copy the fields into the profile and hide
 * the enclosing window. The open button asks the desktop to open a resource file, and the exit
 * button ends the process with status 2.
 */
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

public class LicensePanel extends JPanel
{
    /**
     * Written only by saveProfile; if it is null, saveProfile throws and onOk records the error
     * without hiding the window.
     */
    private Profile profile = null;

    /**
     * Index use: 0 status text, 1 info pane text, 2 to 11 label, checkbox and button texts, 12 and
     * 13 the patterns the phone and key must match, 14 the pattern stripped from the phone, 15 the
     * separator joining the key parts, 16 the resource file name.
     */
    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };
    
    // Each character is XOR-ed with a repeating five-step key.
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            
            // Same scheme as in the other views but with its own key values: index 3 is XOR-ed
            // with 86, and index 8, since 8 % 5 is 3, uses 86 as well.
            switch (i % 5)
            {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 111;
                    break;
            }
            
            chars[i] = (char) (chars[i] ^ key);
        }
        
        return new String(chars).intern();
    }
   
    /**
     * The components are built before the profile is stored; the profile is read only when OK is
     * clicked, so this order is enough.
     */
    public LicensePanel(Profile profile)
    {
        initComponents();
        
        this.profile = profile;
    }

     /**
      * Creates every component, sets its text from STRINGS and attaches the three click listeners
      * before handing the layout to GroupLayout.
      */
     private void initComponents()
     {
         okButton = new JButton();
         openButton = new JButton();
         nameLabel = new JLabel();
         nameField = new JTextField();
         emailLabel = new JLabel();
         emailField = new JTextField();
         phoneLabel = new JLabel();
         phoneField = new JTextField();
         companyLabel = new JLabel();
         companyField = new JTextField();
         keyPart1Field = new JTextField();
         termsLabel = new JLabel();
         keyPart2Field = new JTextField();
         keyPart3Field = new JTextField();
         consentLabel = new JLabel();
         consentBox = new JCheckBox();
         infoScroll = new JScrollPane();
         infoPane = new JTextPane();
         statusLabel = new JLabel();
         exitButton = new JButton();

         okButton.setText(STRINGS[3]); // NOI18N
         // Buttons respond through MouseAdapter.mouseClicked rather than an ActionListener, so
         // only a mouse click triggers them; pressing the button from the keyboard does not.
         okButton.addMouseListener(new SaveListener(this));

         openButton.setText(STRINGS[6]); // NOI18N
         openButton.addMouseListener(new OpenFileListener(this));

         nameLabel.setText(STRINGS[9]); // NOI18N

         emailLabel.setText(STRINGS[10]); // NOI18N

         phoneLabel.setText(STRINGS[8]); // NOI18N

         companyLabel.setText(STRINGS[2]); // NOI18N

         termsLabel.setText(STRINGS[5]); // NOI18N

         consentLabel.setText(STRINGS[11]); // NOI18N

         consentBox.setText(STRINGS[7]); // NOI18N

         infoPane.setText(STRINGS[1]); // NOI18N
         infoScroll.setViewportView(infoPane);

         // The status line is drawn in red; its text is set once here and nothing in this class
         // changes it afterwards.
         statusLabel.setForeground(new java.awt.Color(250, 25, 14));
         statusLabel.setText(STRINGS[0]); // NOI18N

         exitButton.setText(STRINGS[4]); // NOI18N
         exitButton.addMouseListener(new ExitListener(this));

         GroupLayout layout = new GroupLayout(this);
         this.setLayout(layout);
         // Horizontally, the info pane, status line and key fields span the full width, name and
         // email sit in a left column beside phone and company, and a stretching gap pushes exit
         // to the left, away from open and OK.
         layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
               .addContainerGap()
               .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addComponent(infoScroll, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                  .addGroup(layout.createSequentialGroup()
                     .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(termsLabel)
                        .addComponent(consentLabel)
                        .addComponent(consentBox))
                     .addGap(0, 0, Short.MAX_VALUE))
                  .addComponent(statusLabel, GroupLayout.DEFAULT_SIZE, 533, Short.MAX_VALUE)
                  .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                     .addComponent(exitButton)
                     .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                     .addComponent(openButton)
                     .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                     .addComponent(okButton))
                  .addGroup(layout.createSequentialGroup()
                     .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                           .addComponent(nameField, GroupLayout.Alignment.LEADING)
                           .addComponent(emailLabel, GroupLayout.Alignment.LEADING)
                           .addComponent(emailField, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 243, GroupLayout.PREFERRED_SIZE))
                        .addComponent(nameLabel))
                     .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                     .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                           .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addComponent(phoneLabel)
                              .addComponent(companyLabel))
                           .addGap(134, 134, 134))
                        .addComponent(companyField)
                        .addComponent(phoneField, GroupLayout.Alignment.TRAILING)))
                  .addComponent(keyPart1Field)
                  .addComponent(keyPart2Field)
                  .addComponent(keyPart3Field, GroupLayout.Alignment.TRAILING))
               .addContainerGap())
         );
         // Vertically, the info pane is fixed at 72 pixels high while the status label starts at
         // 24 and may stretch without limit, so any extra height goes to the status line; the
         // three buttons share one baseline at the bottom.
         layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
               .addContainerGap()
               .addComponent(infoScroll, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                  .addGroup(layout.createSequentialGroup()
                     .addComponent(nameLabel)
                     .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                     .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                  .addGroup(layout.createSequentialGroup()
                     .addComponent(companyLabel)
                     .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                     .addComponent(companyField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addGroup(layout.createSequentialGroup()
                     .addComponent(emailLabel)
                     .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                     .addComponent(emailField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                  .addGroup(layout.createSequentialGroup()
                     .addComponent(phoneLabel)
                     .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                     .addComponent(phoneField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(termsLabel)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(keyPart1Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(keyPart2Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(keyPart3Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(consentLabel)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(consentBox)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(statusLabel, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                  .addComponent(okButton)
                  .addComponent(openButton)
                  .addComponent(exitButton))
               .addContainerGap())
         );
     }

    
    /**
     * Ends the JVM with exit status 2 without saving anything from the form.
     */
    private void exit(MouseEvent evt) 
    {
        System.exit(2);        
    }
    
    /**
     * validateInputs compares backgrounds to this value by identity, which works because markField
     * assigns this same Color instance to each failing field.
     */
    private final Color errorColor = Color.pink;
   
    /**
     * On a failed validation the form stays open with the bad fields marked. If saving throws, or
     * the panel has no window ancestor so frame is null, the exception is recorded and the window
     * stays visible.
     */
    private void onOk(MouseEvent evt)
    {
        try
        {
            Boolean ok = validateInputs();

            if (!ok)
                return;

            saveProfile();

            Window frame = SwingUtilities.getWindowAncestor(this) ; 
            frame.setVisible(false);
        }
        catch (Exception err)
        {
            ErrorLog.record(err);
        } 
    }
    
    private void onOpen(MouseEvent evt)
    {
        String tut = STRINGS[16]; // NOI18N
        
        // Without Desktop support the click does nothing; a null file from FileUtils.resourceFile
        // also means nothing is opened.
        if (Desktop.isDesktopSupported())
        {
            try
            {
                File f = FileUtils.resourceFile(tut);  
                
                if (f != null)
                    Desktop.getDesktop().open(f);                
            }
            catch (Exception err)
            {
                ErrorLog.record(err);
            }            
        }
    }
    
    private void saveProfile() throws Exception
    {
        // The stored key puts STRINGS[15] between the three parts, while validateInputs checks the
        // parts joined with nothing between them.
        profile.key = keyPart1Field.getText() + STRINGS[15] + // NOI18N
                      keyPart2Field.getText() + STRINGS[15] + // NOI18N
                      keyPart3Field.getText();
        
        profile.company = companyField.getText();
        profile.name = nameField.getText();
        profile.email = emailField.getText();
        profile.phone= phoneField.getText();
        
        // The checkbox state is saved as it is; no rule in validateInputs requires it to be
        // ticked.
        profile.consent = consentBox.isSelected();
    }
    
    /**
     * Every field is checked and marked before the result is decided, so all invalid fields show
     * at once instead of stopping at the first one.
     */
    private Boolean validateInputs()
    {
        // Company and name need at least two characters: "A" is marked as failing, "AB" as
        // passing.
        if(companyField.getText().isEmpty() || companyField.getText().length() < 2) 
            markField(companyField, false);            
        else
            markField(companyField, true);
        
        if(nameField.getText().isEmpty() || nameField.getText().length() < 2) 
            markField(nameField, false);            
        else
            markField(nameField, true);
        
        // Any email shorter than five characters, such as "abcd", is marked as failing.
        if(emailField.getText().isEmpty() || emailField.getText().length() < 5 || !emailField.getText().contains("") || !emailField.getText().contains("")) 
            markField(emailField, false);            
        else
            markField(emailField, true);
        
        // Characters matching STRINGS[14] are removed first, so the length and pattern checks see
        // only what is left; a 9-character entry with 3 characters removed keeps 6 and meets the
        // length rule.
        String cleanPhone = phoneField.getText().replaceAll(STRINGS[14], ""); // NOI18N
        
        if(cleanPhone.isEmpty() || cleanPhone.length() < 6 || !cleanPhone.matches(STRINGS[12])) 
            markField(phoneField, false);            
        else
            markField(phoneField, true);
        
        // The three parts are judged as one string that needs at least 16 characters and must
        // match STRINGS[13]; a failure cannot be traced to one part, so all three fields are
        // marked together.
        String key = keyPart1Field.getText() + keyPart2Field.getText() + keyPart3Field.getText();
        
        if(key.isEmpty() || key.length() < 16 || !key.matches(STRINGS[13])) 
        {
            markField(keyPart1Field, false);
            markField(keyPart2Field, false);
            markField(keyPart3Field, false);
        }
        else
        {
            markField(keyPart1Field, true);
            markField(keyPart2Field, true);
            markField(keyPart3Field, true);
        }
        
        // The result is read back from the background colours set just above rather than kept in
        // separate flags.
        if(companyField.getBackground() == errorColor || nameField.getBackground() == errorColor || emailField.getBackground() == errorColor || phoneField.getBackground() == errorColor || keyPart1Field.getBackground() == errorColor)        
            return false;
        
        return true;
    }
    
    /**
     * A null field is ignored; success true paints the field white and false paints it errorColor.
     * A null success would throw when unboxed.
     */
    private void markField(JTextField field, Boolean success)
    {
        if (field == null)
            return;
        
        Color bgColor = java.awt.Color.WHITE;
        
        if (!success)
            bgColor = errorColor;
        
        field.setBackground(bgColor);
    }
    
    // Variables declaration - do not modify                     
    private JCheckBox consentBox;
    private JLabel consentLabel;
    private JTextField keyPart2Field;
    private JTextField keyPart3Field;
    private JLabel statusLabel;
    private JTextField companyField;
    private JLabel emailLabel;
    private JTextField keyPart1Field;
    private JLabel companyLabel;
    private JLabel termsLabel;
    private JTextField nameField;
    private JTextField emailField;
    private JButton exitButton;
    private JButton okButton;
    private JButton openButton;
    private JLabel nameLabel;
    private JLabel phoneLabel;
    private JTextField phoneField;
    private JTextPane infoPane;
    private JScrollPane infoScroll;
    // End of variables declaration                   

    // The form's buttons: OK, open and exit, each on a click
    static class SaveListener extends MouseAdapter
    {
        /**
         * A static nested class with an explicit panel reference; being nested, it can still call
         * the panel's private handlers.
         */
        final LicensePanel panel;

        SaveListener(LicensePanel panel)
        {
            this.panel = panel;
        }

        @Override
        public void mouseClicked(MouseEvent evt)
        {
            panel.onOk(evt);
        }
    }

    static class OpenFileListener extends MouseAdapter
    {
        final LicensePanel panel;

        OpenFileListener(LicensePanel panel)
        {
            this.panel = panel;
        }

        @Override
        public void mouseClicked(MouseEvent evt)
        {
            panel.onOpen(evt);
        }
    }

    static class ExitListener extends MouseAdapter
    {
        final LicensePanel panel;

        ExitListener(LicensePanel panel)
        {
            this.panel = panel;
        }

        @Override
        public void mouseClicked(MouseEvent evt)
        {
            panel.exit(evt);
        }
    }
}
