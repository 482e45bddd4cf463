/*
The contract of a settings page: refresh its view, give its state hub,
tell whether its input is valid, apply the input to the model and load
the model into the view. Each page names these steps in its own way, so
every name stands here, doing nothing unless the page overrides it
*/

public interface Validatable
{
	// refresh the view
	default void onShow() { }
	/**
	 * To reach a step on any page, a caller must call every name in its group, since a page may
	 * override any one of them.
	 */
	default void refreshPrimaryTable() { }
	default void recheck() { }
	default void onDispose() { }
	default void refresh() { }

	// the page's state hub
	default AppState getPanelHeader() { return null; }
	/**
	 * Each hub getter returns null unless overridden, so a caller must check for null before using
	 * the hub.
	 */
	default AppState getSelectionResult() { return null; }
	default AppState getResult() { return null; }
	default AppState getSelection() { return null; }
	default AppState createModel() { return null; }
	default AppState getHelper() { return null; }
	default AppState getValue() { return null; }

	// is the input valid
	default boolean isEditable() { return true; }
	/**
	 * These default to true, so a page that overrides none of them always passes its checks.
	 */
	default boolean isInputValid() { return true; }
	default boolean isActive() { return true; }

	// apply the input to the model
	default void onOpen() { }
	default void applyInputs() { }
	default void applySettings() { }
	default void reset() { }

	// load the model into the view
	default void loadValues() { }
	default void reloadTables() { }
	default void load() { }
	default void clear() { }
	default void onClose() { }
}
