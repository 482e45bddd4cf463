/*
 * Bundles one panel's state: text, a document, a Swing button, a centred label and a data table
 * display, all created per instance and initially disabled.
 */
import javax.swing.JButton;
import javax.swing.JLabel;

public class ControlPanel {

	private final static String buttonLabel = "";
	
	public String text;
	public Document document;
	
	public JButton button;
	public JLabel label;
	
	public DataTable display;
	public boolean enabled;
	
	final Host host;
	
	protected ControlPanel(Host host) {
		this.host = host;
		enabled = false;
		text = "";
		document = new Document();
		button = new JButton(buttonLabel);
		label = new JLabel("", JLabel.CENTER);
		display = new DataTableImpl();
		}
	
}
