/*
 * A blank, application-modal Swing dialog that sizes, centres, titles and shows itself inside its
 * constructor, and whose action handler does nothing.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class MainDialog
	extends JDialog
	implements ActionListener
{
	private final static String title = decode( "", new int[] { 16, 78, 107, 7, 104});


	// Reverses the XOR masking applied to the embedded text.
	private static String decode( String p_encoded, int[] p_key)
	{
		char[] chars = p_encoded.toCharArray();

		for ( int i = 0; i < chars.length; i++)
		{
			// The key index cycles with i % length, so a five-entry key repeats every five
			// characters.
			chars[ i] = (char) ( chars[ i] ^ p_key[ i % p_key.length]);
		}

		return ( new String( chars).intern());
	}


    public MainDialog() {
		super();

		try {
			setModalityType( Dialog.ModalityType.APPLICATION_MODAL);
			getContentPane().setLayout(new BorderLayout());
			setSize(1200, 900);
			setLocationRelativeTo( null);
			setTitle( title);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			// For a modal dialog this call blocks until the dialog is closed.
			setVisible( true);
			requestFocus();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    }



	public void actionPerformed( ActionEvent e)
	{;}
}
