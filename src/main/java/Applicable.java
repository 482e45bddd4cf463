/*
A listener of an AppState. Its one method has a different name in each
listener: each default hands the call on to the next name, so the call
reaches the name that the listener overrides
*/

public interface Applicable
{
	/**
	 * AppState calls this entry point. A listener that overrides two names gets only the earlier
	 * one, unless its override calls the next name itself.
	 */
	default void ignore(Object sender, Object arg) { onUpdate(sender, arg); }

	default void onUpdate(Object sender, Object arg) { refresh(sender, arg); }

	default void refresh(Object sender, Object arg) { onSelectionChanged(sender, arg); }

	default void onSelectionChanged(Object sender, Object arg) { onChange(sender, arg); }

	default void onChange(Object sender, Object arg) { handleChange(sender, arg); }

	default void handleChange(Object sender, Object arg) { handleEvent(sender, arg); }

	default void handleEvent(Object sender, Object arg) { showObjectTab(sender, arg); }

	/**
	 * The end of the chain: a listener that overrides none of the names ignores every change.
	 */
	default void showObjectTab(Object sender, Object arg) { }
}
