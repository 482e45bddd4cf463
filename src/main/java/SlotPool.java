// A pool of value slots, count of them, each empty until set
public class SlotPool
{
	/**
	 * Allocates count slots at construction; every slot is null until a caller stores a value.
	 */
	protected Object[] slots;

	public SlotPool(int count)
	{
		slots = new Object[count];
	}
}
