/*
 * Builds a vertical panel of three check boxes that callers read through the is…Checked getters.
 * The box labels, the status label and the text passed to BasePanel all come from STRINGS. decode
 * XORs each character with one of five keys chosen by its position modulo 5, so applying it twice
 * gives back the input. STRINGS is static, so it is filled before the instance fields that read
 * it. refreshState sets the boxes by whether a file is loaded and must be called again when that
 * changes.
 */
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class TaskOptionsPanel extends BasePanel {

	protected JLabel    statusLabel = 
		new JLabel(STRINGS[4]);
	
	protected JCheckBox firstCheck  = 
		new JCheckBox(STRINGS[2]);
	
	protected JCheckBox secondCheck = 
		new JCheckBox(STRINGS[3]);

	protected JCheckBox thirdCheck = 
		new JCheckBox(STRINGS[6]);
	
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("")
	};
	
	// Reverses the XOR mask applied to the string literals.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:  key = 3;  break;
				case 1:  key = 70; break;
				case 2:  key = 42; break;
				case 3:  key = 16; break;
				default: key = 90; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interned, so equal results share one String.
		return new String(chars).intern();
	}
		
	public TaskOptionsPanel() {
		super(Orientation.Vertical, 0, STRINGS[5]);
		
		try {
			addComponent(firstCheck, 0);
			addComponent(secondCheck, 0);
			addComponent(thirdCheck, 0);
			
			// Run once so the boxes start in the right state.
			refreshState();
			
		} catch (Exception e) { ErrorLog.log(e); }
	}

	public boolean isThirdChecked() { return thirdCheck.isSelected(); }
	
	public boolean isSecondChecked() { return secondCheck.isSelected(); }
	
	public boolean isFirstChecked() { return firstCheck.isSelected(); }
	
	public void refreshState() {
		// The flag is read once per call, before the try.
		boolean flag = ViewFlags.flag;
		try {
			boolean hasFile = AppContext.get().getFileState().hasFile();
			
			firstCheck.setEnabled(hasFile);
			secondCheck.setEnabled(hasFile);
			
			// With the flag set, the third box is left as is
			if (flag) {
				statusLabel.setText(STRINGS[0]);
				return;
			}
			
			// Only with the flag clear does the third box follow hasFile, and the label is chosen
			// by it.
			thirdCheck.setEnabled(hasFile);
			
			if (hasFile) {
				statusLabel.setText(STRINGS[1]);
			} else {
				statusLabel.setText(STRINGS[0]);
			}
		} catch (Exception e) { ErrorLog.log(e); }
	}
	
	
}
