/*
 * Gives every plug-in one abstract hook, load, and several same-result names for each question.
 * The title getters all end in getTitle, refresh and loadValue in reset, the three view builders
 * in createComponent, and the four document getters in getValue. A subclass overrides the base
 * method of a group to change every name in it at once. By default a plug-in has no component and
 * no document, and reports itself unmodified, not exportable and not read-only.
 */
import javax.swing.JComponent;

/*
A plug-in over the project's documents (SettingsDialog's modules): AppContext
hands it each document that it loads, through load. Each plug-in names its
title, description, flags and the document it holds in its own way; the base
holds every one of those names, empty until a plug-in sets or overrides it
*/

public abstract class BaseItem
{
	public String key, hint, name, category, itemName, itemGroup, itemDescription, title, defaultText, tooltip, description;
	public String message, errorMessage, statusMessage;
	/**
	 * Of these flags only valid starts true; the others start false.
	 */
	public boolean visible, enabled, listed, editable, optional, valid = true;

	// Takes a document that the project loaded
	protected abstract void load(DataDocument document) throws Exception;

	public String getTitle() { return title; }
	public String getDisplayName() { return getTitle(); }
	public String getName() { return getTitle(); }
	public String getLabel() { return getTitle(); }

	public void reset() { }
	public void refresh() { reset(); }
	public void loadValue() { reset(); }

	public boolean isModified() { return false; }
	public boolean canExport() { return false; }
	public boolean isReadOnly() { return false; }
	public boolean hasEditor() { return false; }

	public JComponent createComponent() throws Exception { return null; }
	public JComponent createView() throws Exception { return createComponent(); }
	public JComponent createEditor() throws Exception { return createComponent(); }

	public DataDocument getValue(int index) throws Exception { return null; }
	public DataDocument getDocumentAt(int index) throws Exception { return getValue(index); }
	public DataDocument getDocument(int index) throws Exception { return getValue(index); }
	public DataDocument getItem(int index) throws Exception { return getValue(index); }
}
