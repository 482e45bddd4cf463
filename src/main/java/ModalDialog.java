/*
 * Opens a SelectionPanel in an application-modal dialog and records whether the user applied or
 * closed it. The dialog passes itself to the panel, which calls back through onApply or onClose.
 * Because the constructor shows the modal dialog, it returns only after one of these callbacks (or
 * the window close) disposes it. A caller can then read rv.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

	public class ModalDialog extends JDialog implements ActionListener, Applicable, PanelListener {

	    protected SelectionPanel panel;
	    /**
	     * Set to 1 by onApply; it stays 0 when the dialog is closed any other way.
	     */
	    protected int rv=0;

	    public ModalDialog(boolean newItem, boolean showPath) {
	        try {
	            panel=new SelectionPanel(newItem, this, showPath);
				getContentPane().setLayout(new BorderLayout());
				// strings[2] is used as the BorderLayout constraint that places the panel.
				getContentPane().add(panel,strings[2]);
			    setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
				setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				setSize(650, 750);
				setTitle(strings[1]);
				setLocationRelativeTo(null);
				// For a modal dialog, setVisible(true) blocks until the dialog is disposed, so rv
				// is final once the constructor returns.
				setVisible(true);
				requestFocus();
	        } catch(Exception e) {
	        	ErrorLog.log(e);
	        }
		}
		
	    public void handleEvent(Object sender, Object arg) {
	    	
	    }	
		
	    @Override
	    public void actionPerformed(ActionEvent e) {
	    
	    }
	    
	    
	    @Override
	    public void onClose(SelectionPanel p) {
	        try {
	        	// Disposing without touching rv leaves it at 0, marking the dialog as closed
	        	// without applying.
	        	dispose();
	        } catch (Exception e) {
	        	ErrorLog.log(e);
	        }
	    }
	 	
	    @Override
	    public void onApply(SelectionPanel p) {
	        try {
				System.out.println(strings[0]);
				// rv must be set before dispose, because dispose ends the blocking setVisible call
				// in the constructor.
				rv=1;
				dispose();
			} catch (Exception e) {
				ErrorLog.log(e);		
			}
	    }
	    
	    private static final String[] strings;

	    static {
	        String[] encoded = { "", "", "" };
	        strings = new String[encoded.length];
	        for (int n = 0; n < encoded.length; n++) {
	            strings[n] = decode(encoded[n]);
	        }
	    }

	    /**
	     * XORs each character with one of five keys, chosen by its index mod 5.
	     */
	    private static String decode(String s) {
	        char[] cs = s.toCharArray();
	        for (int i = 0; i < cs.length; i++) {
	            int key;
	            switch (i % 5) {
	                case 0:
	                    key = 72;
	                    break;
	                case 1:
	                    key = 112;
	                    break;
	                case 2:
	                    key = 119;
	                    break;
	                case 3:
	                    key = 93;
	                    break;
	                default:
	                    key = 81;
	                    break;
	            }
	            cs[i] = (char) (cs[i] ^ key);
	        }
	        return new String(cs).intern();
	    }
	}
