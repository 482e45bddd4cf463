// A row of a document
public class DataRow
{
	protected Row values = new Row();

	public Row getValues()
	{
		return values;
	}
}
