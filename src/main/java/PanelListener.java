/*
Told when the user applies or closes a SelectionPanel
*/

public interface PanelListener
{
	/**
	 * Each method receives the panel itself, so one listener can serve several panels.
	 */
	void onClose(SelectionPanel panel);

	void onApply(SelectionPanel panel);
}
