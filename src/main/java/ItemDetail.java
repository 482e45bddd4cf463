// A detail of a geometry tree cell: a label and an amount
public class ItemDetail
{
	/**
	 * Plain public fields with no checks, read and written directly.
	 */
	public String label;
	public double amount;
}
