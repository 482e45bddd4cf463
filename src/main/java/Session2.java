import javax.swing.JFileChooser;

// Asks the user for a file or folder
public class Session2
{
	protected static String lastFolder;

	// The chosen path, or null where the user cancels
	public static String chooseFile(String title)
	{
		JFileChooser chooser = new JFileChooser(lastFolder);
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setDialogTitle(title);
		if (chooser.showOpenDialog(App2.getInstance()) != JFileChooser.APPROVE_OPTION)
			return null;
		lastFolder = chooser.getCurrentDirectory().getPath();
		return chooser.getSelectedFile().getPath();
	}

	public static String chooseFile()
	{
		return chooseFile(null);
	}

	// The file that the user chooses to write, or null where the user cancels
	public static String getPath()
	{
		return chooseFile();
	}
}
