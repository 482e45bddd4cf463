import java.util.ArrayList;
import java.util.List;

// The columns of a document, each named by a group and a name
public class ColumnMap
{
	protected ArrayList<List<String>> keys = new ArrayList<>();

	// Adds the column, or gives the index of the one that has the group and name already
	public int add(String group, String name, ColumnType type)
	{
		int index = indexOf(group, name);
		if (index >= 0)
			return index;
		keys.add(List.of(group, name));
		return keys.size() - 1;
	}

	// The column's index, -1 where the document has no such column
	public int indexOf(String group, String name)
	{
		return keys.indexOf(List.of(group, name));
	}
}
