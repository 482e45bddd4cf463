/*
 * A form panel that checks a name typed into its text field and, once the name passes, puts it
 * into the model's label. Every edit of the field, every click of the confirm box and every
 * refresh runs validateInput again. validateInput first clears the label and sets it again only on
 * success. The name must have at least three characters and pass TimeFormat.isValid. It is then
 * prefixed with a fixed string, and where GridStore.needsConfirmation holds for the prefixed name,
 * the confirm box appears and must be ticked. The status label shows the outcome in red, blue or
 * okColor, and its texts come from the static strings table.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ColumnNamePanel extends BasePanel 
implements ItemListener, ActionListener, Validatable, DocumentListener {
    
	protected LayerProfile model;
	/**
	 * The constructor replaces this with the field that addTextField makes, so the document
	 * listener goes on that field.
	 */
	protected JTextField inputField = new JTextField(strings[6]);
	protected JLabel statusLabel = new JLabel("");
	protected JCheckBox confirmBox = new JCheckBox(strings[7]);
	protected Color okColor = new Color(150, 150, 0);
	
	public ColumnNamePanel(LayerProfile m) {
		super(Orientation.Vertical, 3, null);
		
		try {
			model = m;
		
			inputField = addTextField(strings[8], strings[6], null);
			
			// Each insert, removal or change of the text runs validateInput again, so the label
			// follows the text as it is typed.
			inputField.getDocument().addDocumentListener(this);
			
			addComponent(statusLabel, 0);
			addComponent(confirmBox, 0);
			confirmBox.setSelected(false);
			confirmBox.addActionListener(this);
			
			addGap(10);
			
			// Sets the status and label for the starting text before the user types.
			validateInput();
			
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	
	@Override
	public void refresh() {
		try {
			validateInput();
		}
		catch (Exception ex) {ErrorLog.log(ex); }
	}


	@Override
	public AppState getValue() {
		return null;
	}


	@Override
	public boolean isInputValid() {
		return validateInput();
	}


	@Override
	public void onClose() {
		
	}


	@Override
	public void reset() {
		try {
			model.anisotropy = Anisotropy.Normal;
		}
		catch (Exception ex) {ErrorLog.log(ex);}
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		try {

			if (e.getSource() == confirmBox) {
				validateInput();
			}
		}
		catch (Exception ex) {ErrorLog.log(ex);}
	}
	
	
	
	public boolean validateInput() {
		boolean valid = false;
		
		try {
			// Cleared first, so that every rejection below leaves the model without a label.
			model.label = "";
			
			String input = inputField.getText();
			statusLabel.setText("");
			
			// Example: a two-character entry stops here with the short-input message.
			if (input.length() < 3) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[3]);
				return false;
			}
			
			if (!TimeFormat.isValid(input, true, false)) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[5]);
				return false;
			}
			input = strings[2] + input;
			
			// Here valid means that confirmation is needed; it becomes the result only in the
			// branches below.
			valid = GridStore.needsConfirmation(input, true, true);
			confirmBox.setVisible(valid);
			
			// A name that needs confirmation is accepted only while the box is ticked; while it is
			// unticked, the label stays empty.
			if (valid) {
				if (confirmBox.isSelected()) {
					model.label = input;
					statusLabel.setForeground(okColor);
					statusLabel.setText(String.format(strings[1], input));
					valid = true;
				}
				else {
					statusLabel.setForeground(Color.red);
					statusLabel.setText(String.format(strings[0], input));
					valid = false;
				}
			}
			else {
				// A name that needs no confirmation is accepted at once.
				model.label = input;
				statusLabel.setForeground(Color.blue);
				statusLabel.setText(String.format(strings[4], input));
				valid = true;
			}
		}
		catch (Exception ex) {ErrorLog.log(ex); return false; }	
		return valid;
	}
	
	
	
	@Override
	public void insertUpdate(DocumentEvent e) {
		try {
			validateInput();
		}
		catch (Exception ex) {ErrorLog.log(ex); }
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		try {
			validateInput();
		}
		catch (Exception ex) {ErrorLog.log(ex);}
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		try {
			validateInput();
		}
		catch (Exception ex) {ErrorLog.log(ex);}
	}

	
	@Override
	public void itemStateChanged(ItemEvent e) {
		
	}
	

	/**
	 * Nine messages, built once when the class loads, which the panel reads by index.
	 */
	private static final String[] strings;
	// decodes the string table
	static{
	String[] s= new String[9];
	String b = ""; int i=0,p=-1;
	do{ char[] c = b.toCharArray();
	 int l=c.length;for(int x=0;l > x; x++) c[x]^=(char)new int[]{0x31,0x39,0x4E,0x5E,0x6}[x%5];
	 b=new String(c).intern();
	 switch(p){

	case 0:s[i]=b;i=2;b="";p=1;continue;
	case 1:s[i]=b;i=3;b="";p=2;continue;
	case 2:s[i]=b;i=4;b="";p=3;continue;
	case 3:s[i]=b;i=5;b="";p=4;continue;
	case 4:s[i]=b;i=6;b="";p=5;continue;
	case 5:s[i]=b;i=7;b="";p=6;continue;
	case 6:s[i]=b;i=8;b="";p=7;continue;
	case 7:s[i]=b;break;
	default:s[i]=b;i=1;b="";p=0;continue;

	 }break;
	} while (true);strings=s;}

}
