/*
 * build empties the documents and makes this series the static current one, which stays so until
 * another series builds. add appends a document and, when asked, refreshes the whole application.
 */
import java.util.ArrayList;

/*
A series of contour levels (ContourSurface): a document for each grid row, a
row for each node with its level samples from the node's value down by step.
build() makes it the series in hand (current)
*/

public class ContourSeries
{
	public static ContourSeries current;

	public String title = "";
	public float step;
	public int size;
	public DataStore store;
	public ArrayList<DataDocument> documents = new ArrayList<>();

	public void build()
	{
		documents.clear();
		current = this;
	}

	// Adds the document, showing it anew where refresh is set
	public void add(DataDocument document, boolean refresh)
	{
		documents.add(document);
		if (refresh)
			AppContext.getInstance().refresh();
	}
}
