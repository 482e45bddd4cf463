/*
 * Builds a modal dialog with one row per session page (label, text field, set button) and a close
 * button below. The dialog is the listener for all its buttons. actionPerformed finds the pressed
 * set button by its position in pageButtons and reads the field at the same position, so
 * pageButtons and pageFields must stay index-aligned, with page numbers starting at one. A set
 * press parses the field, reports the value to the status bar and the log, and refreshes the
 * context. Exceptions in the constructor and handler go to ErrorLog and are not rethrown.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class PageInputDialog extends JDialog implements ActionListener, Applicable{
	protected JButton closeButton=new JButton(strings[4]);
	protected ArrayList<JButton> pageButtons=new ArrayList<JButton>();
	protected ArrayList<JTextField> pageFields=new ArrayList<JTextField>();
	
	public PageInputDialog(){
		try {
			
			this.getContentPane().setLayout(new BorderLayout());		
			int nPages=AppContext.getSession().getPages().count();
					
			FormGridPanel gb=new FormGridPanel(3);
			// Pages are numbered from 1 to nPages and placed in grid row i-1. With zero pages the
			// grid is empty and only the close button appears.
			for(int i=1;i<=nPages;i++){
				String label=String.format(strings[0], i);
				JTextField pageField=new JTextField(strings[1]);
				JButton setButton=new JButton(strings[2]);
				setButton.addActionListener(this);
				
				pageButtons.add(setButton);
				pageFields.add(pageField);
				
				gb.addComponent(new JLabel(label), i-1, 0, 1.0,0.0);
				gb.addComponent(pageField, i-1, 1, 1.0,2.0);
				gb.addComponent(setButton, i-1, 2, 1.0,0.0);

			
			}
	
			BasePanel buttonsPanel=new BasePanel(Orientation.Horizontal,3,null);
			buttonsPanel.addSpacing(10);
			buttonsPanel.addComponent(closeButton,0);
			buttonsPanel.addSpacing(10);
			closeButton.addActionListener(this);
			
			this.getContentPane().add(gb, strings[5]);
			this.getContentPane().add(buttonsPanel,strings[3]);
			this.setModalityType(ModalityType.APPLICATION_MODAL);
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			this.pack();
			// Widens the packed size by 100 pixels and leaves the height unchanged.
			this.setSize(this.getSize().width+100, this.getSize().height);
			this.setTitle(strings[6]);
			this.setLocationRelativeTo(null);
			// Because the dialog is application-modal, setVisible blocks until the dialog is
			// disposed. The constructor therefore returns only after the dialog closes.
			this.setVisible(true);
			this.requestFocus();
			
		} catch (Exception ex) {
			ErrorLog.report(ex);
			
		
		}
	}

	@Override
	public void ignore(Object sender, Object event) {
		
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			AppContext cxt=AppContext.getInstance();
			
			// A linear scan over the set buttons. The button at index i pairs with the field at
			// index i and with page number i+1.
			for(int i=0;i<pageButtons.size();i++){
				if(e.getSource()==pageButtons.get(i)){
					JTextField pageField=pageFields.get(i);
					double pageIncrement=ValueParser.parse(pageField, 2000,10,50000);
					String pageLabel=Format.pageName(i+1);
					cxt.getStatusBar().append(String.format(strings[8],pageLabel,pageIncrement));
					cxt.getStatusBar().append(String.format(strings[9], pageLabel, pageIncrement));
					cxt.refresh();
					
					LogWriter log=cxt.getLogs().getWriter();
					log.writeLine(strings[7]);
					log.write(pageLabel+strings[10]+Double.toString(pageIncrement));
					
				}
			}
			
			// This check runs after the loop. The close button is never in pageButtons, so each
			// event triggers at most one of the two branches.
			if(e.getSource()==closeButton){
				this.dispose();
			}
		}
		catch(Exception ex){
			ErrorLog.report(ex);
		}
	
		
	}
	
	/**
	 * Filled by the static block below. Each character is XORed with one of five masks chosen by
	 * its position modulo 5, so position 7 uses the mask from case 2.
	 */
	private static final String[] strings;
	static {
		// strings are stored XOR-masked and unmasked on class load
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 5) {
				case 0: mask = 57; break;
				case 1: mask = 102; break;
				case 2: mask = 34; break;
				case 3: mask = 102; break;
				default: mask = 8; break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}
}
