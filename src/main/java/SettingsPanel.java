/*
 * A vertical settings form that edits a ProjectSettings object by stacking three input panels and
 * a section of four labelled controls. Their values are copied into the settings only when
 * applySettings runs, and validation consults just the statics field. Display texts come from a
 * static string table that is filled when the class loads, before any instance field that uses it
 * is initialised. The panel also registers itself as a listener on the value panel's field.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SettingsPanel
	extends BasePanel
	implements Validatable, ActionListener, Applicable

{
	
	/**
	 * Target of applySettings; held by reference, so applied values are visible to any other
	 * holder of the same object.
	 */
	protected ProjectSettings settings;

	/**
	 * These initialisers read the static string table, which is already filled because class
	 * initialisation finishes before the first instance is built.
	 */
	protected ValidatedTextField staticsPanel = new ValidatedTextField(3, RenderFlags.Statics);
	protected ValueInputPanel valuePanel = new ValueInputPanel(3, strings[1]);
	protected LengthInputPanel lengthPanel = new LengthInputPanel(3);
	
	protected JCheckBox enabledBox = new JCheckBox(strings[10]);

	protected JTextField valueField = new JTextField(strings[6]);
	protected JComboBox<String> choiceBox = new JComboBox<String>();
	protected JTextField limitField = new JTextField(strings[2]);

	public SettingsPanel(ProjectSettings settings){
		super(Orientation.Vertical, 3, null);
		// Any failure while building is logged and swallowed, so the constructor can return a
		// partly assembled panel.
		try{
			this.settings = settings;
			
			addComponent(staticsPanel, 0);

			addComponent(valuePanel, 0);
			addComponent(lengthPanel, 0);
			
			enabledBox.setSelected(false);
			
			FormGridPanel animationBuilder = addSection(0, strings[13], 0);
			
			// Each row is a label, a control and a trailing label; the post-increment keeps the
			// four rows in sequence within the section.
			int row = 0;
			animationBuilder.addRow(row++, new JLabel(" "), enabledBox, new JLabel(" "));
			animationBuilder.addRow(row++, new JLabel(strings[9]), valueField, new JLabel(" "));
			animationBuilder.addRow(row++, new JLabel(strings[7]), choiceBox, new JLabel(strings[14]));
			animationBuilder.addRow(row++, new JLabel(strings[4]), limitField, new JLabel(strings[15], SwingConstants.LEFT));
			
			// Item order matters because applySettings stores the selected position rather than
			// the text, so reordering these changes the stored choice.
			choiceBox.addItem(strings[12]);
			choiceBox.addItem(strings[8]);
			choiceBox.addItem(strings[5]);
			choiceBox.addItem(strings[0]);
			choiceBox.addItem(strings[11]);
			choiceBox.addItem(strings[3]);
			
			addSpacing(10);
			
			
			valuePanel.getField().addListener(this);
		}
		catch(Exception ex){
			ErrorLog.log(ex);
		}
	}
	
	public void refresh(Object sender, Object arg)
	{
		
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try{
		refresh(null, null);
		}catch(Exception ex){
			ErrorLog.log(ex);
		}
	}

	
	@Override
	public void reset() {
	}

	@Override
	public AppState createModel() {
		return null;
	}

	@Override
	public boolean isInputValid() {
		try{
		// Only the statics field is checked, and an exception counts as invalid input.
		return staticsPanel.isInputValid();
		}catch(Exception ex){
			ErrorLog.log(ex);
			return false;
		}
	}

	@Override
	public void applySettings() {
		try{
		settings.value = valuePanel.getValue();
		settings.statics = staticsPanel.getText();
		settings.length = lengthPanel.getLength();
		// The value is read through ValueParser with fixed numeric arguments, and the cast narrows
		// its double result to float.
		settings.numericValue = (float)ValueParser.parse(valueField, 25.0, 10.0, 200.0);
		settings.enabled = enabledBox.isSelected();
		// Positions are stored one-based: the first item gives 1, the sixth gives 6, and no
		// selection (-1) gives 0.
		settings.choice = choiceBox.getSelectedIndex() + 1;
		settings.limit = ValueParser.parseInt(limitField, 0, 0, 100000);
		}catch(Exception ex){
			// A failure partway through leaves earlier fields assigned and later ones unchanged.
			ErrorLog.log(ex);
		}
	}

	@Override
	public void clear() {
		
	}

	static
	{
		// Sixteen entries, each referenced by index in the field initialisers and the constructor.
		// Assigning the final field declared below is legal because a static initialiser may
		// assign a field by simple name before its declaration.
		strings = new String[]{decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("")

		
		};
	}

	private final static String[] strings;

	// strings are stored XOR-masked and unmasked on class load
	private static String decode(String text)
	{
		// Same positional XOR pass with its own five keys, so text masked for this class only
		// unmasks with this routine.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++){
			int key;
			switch (i % 5){
			case 0: key = 32; break;
			case 1: key = 38; break;
			case 2: key = 8; break;
			case 3: key = 53; break;
			default: key = 5; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}


}
