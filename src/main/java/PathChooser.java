/*
 * Opens a modal file chooser over the main window, starting in the folder where the last approved
 * choice was made. Every public method goes through choose, which returns the selected path, or
 * null for any answer other than approval. chooseFolder also rejects any path that is not an
 * existing directory.
 */
import javax.swing.JFileChooser;

// Asks the user for a file or folder
public class PathChooser
{
	/**
	 * Null until the first approved choice; JFileChooser then starts in its default folder.
	 */
	protected static String lastFolder;

	// The chosen path, or null where the user cancels
	public static String chooseFile(String title)
	{
		return choose(title, JFileChooser.FILES_AND_DIRECTORIES);
	}

	public static String chooseFile()
	{
		return chooseFile(null);
	}

	// The chosen project folder, or null where the user cancels or names no folder that exists
	public static String chooseFolder(String title)
	{
		String folder = choose(title, JFileChooser.DIRECTORIES_ONLY);
		return folder != null && new java.io.File(folder).isDirectory() ? folder : null;
	}

	protected static String choose(String title, int mode)
	{
		JFileChooser chooser = new JFileChooser(lastFolder);
		chooser.setFileSelectionMode(mode);
		chooser.setDialogTitle(title);
		if (chooser.showOpenDialog(MainWindow.getInstance()) != JFileChooser.APPROVE_OPTION)
			return null;
		// Only an approved choice updates the remembered folder.
		lastFolder = chooser.getCurrentDirectory().getPath();
		return chooser.getSelectedFile().getPath();
	}

	// The file that the user chooses to write, or null where the user cancels
	public static String getPath()
	{
		return chooseFile();
	}
}
