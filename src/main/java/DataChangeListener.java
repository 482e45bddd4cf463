// Told when a list of items changes
public interface DataChangeListener
{
	/**
	 * Implementations receive the sender and a property name with each change.
	 */
	void onDataChanged(Object source, String propertyName);
}
