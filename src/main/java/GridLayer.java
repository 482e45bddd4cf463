/*
 * A Swing panel that holds only the document set on it.
 */
import javax.swing.JPanel;

// The grid lines over a view: the document whose traces they mark
public class GridLayer extends JPanel
{
	protected DataDocument document;

	public void setDocument(DataDocument document)
	{
		this.document = document;
	}
}
