/*
 * First-in, first-out task queue: add points each task's owner at this list through a weak
 * reference, and next removes the head, or returns null.
 */
import java.lang.ref.WeakReference;
import java.util.ArrayList;

// The list of tasks queued to run
public class ItemModel extends ArrayList<PersistentItem> implements ItemOwner
{
	@Override
	public synchronized boolean add(PersistentItem item)
	{
		item.owner = new WeakReference<>(this);
		return super.add(item);
	}

	public synchronized PersistentItem next()
	{
		return isEmpty() ? null : remove(0);
	}
}
