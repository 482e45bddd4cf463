/*
One column of a DataDocument: its group (the table it comes from), name, index and type
*/

public class Table
{
	/**
	 * A plain holder: the constructor sets every field, and the fields stay public so they can be
	 * changed later.
	 */
	public String group, name;
	public int index;
	public ColumnType type;

	public Table(String group, String name, int index, ColumnType type)
	{
		this.group = group;
		this.name = name;
		this.index = index;
		this.type = type;
	}
}
