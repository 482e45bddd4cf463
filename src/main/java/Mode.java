// How an editor takes input: Interactive edits the values in place
public enum Mode
{
	/**
	 * MainWindow starts in this mode; setMode() notifies listeners of changes.
	 */
	Interactive
}
