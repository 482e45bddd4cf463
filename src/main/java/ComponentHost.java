/*
A page that the Navigator puts on the desktop: a key, a title, a subtitle
and a flag. Each page names them in its own way; every name stands here
*/

public interface ComponentHost
{
	/**
	 * Every text default is empty, so a page that overrides none of them shows blank names.
	 */
	default String getKey() { return ""; }
	default String getDisplayName() { return ""; }
	default String getPanelName() { return ""; }
	default String getHeader() { return ""; }

	default String getTitle() { return ""; }
	default String getShortName() { return ""; }
	default String getGroupName() { return ""; }

	default String getSubtitle() { return ""; }
	default String getFooter() { return ""; }
	default String getCategoryName() { return ""; }
	default String getHelpText() { return ""; }

	/**
	 * Every flag defaults to true, so a page counts as enabled, supported, selectable and editable
	 * unless it overrides that flag.
	 */
	default boolean isEnabledByDefault() { return true; }
	default boolean isEnabled() { return true; }
	default boolean isSupported() { return true; }
	default boolean isSelectable() { return true; }
	default boolean isEditable() { return true; }
}
