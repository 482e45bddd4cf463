/*
 * Keeps only the document set last, and it stays null until setDocument is called.
 */
import javax.swing.JPanel;

// The ruler along a view: the document whose traces it counts
public class RulerPanel extends JPanel
{
	protected DataDocument document;

	public void setDocument(DataDocument document)
	{
		this.document = document;
	}
}
