/*
 * Wraps one Swing component in an internal frame 800 by 700 pixels with a BorderLayout, keeping
 * the component in a field so getContent can return it; setup failures are logged, not thrown.
 */
import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

public class ContentFrame extends JInternalFrame {
	protected JComponent content;
	
	private static final String STRING = decode("");
	
	// Reverses the XOR mask applied to the string literal.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles by position modulo 5, so characters 0 and 5 both use key 17.
			switch (i % 5) {
				case 0:  key = 17; break;
				case 1:  key = 55; break;
				case 2:  key = 32; break;
				case 3:  key = 52; break;
				default: key = 74; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public ContentFrame(JComponent content, String title) {
		// The four true flags make the frame resizable, closable, maximizable and iconifiable.
		super(title, true, true, true, true);
		
		try {
			this.content = content;
			
			setSize(800, 700);
			
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(
					this.content,
					STRING
					);
			
		} catch (Exception e) { ErrorLog.log(e); }
	}
	
	public JComponent getContent() { return content; }
}
