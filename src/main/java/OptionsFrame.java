/*
 * Stacks the four settings panels and an apply button in one vertical page inside a scroll pane.
 * The panels are field initialisers, so the project settings are taken from the context when the
 * frame is built, before the constructor body runs. The entry offsets panel is then loaded
 * explicitly. Apply first checks and applies the output settings and then saves the filter
 * settings.
 */
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/*
The options page (OpenMenu's item): the option boxes, the output settings,
the entry offsets and the filter settings of the project. Its button
applies the output settings when their name is valid; the other panels
write their changes as they are made. flag is a static switch, off
unless set, that keeps OpenMenu from opening the page
*/

public class OptionsFrame extends JScrollPane
{
	public static boolean flag = false;

	protected AppContext context = AppContext.get();
	protected OptionsPanel optionsPanel = new OptionsPanel();
	protected SettingsPanel settingsPanel = new SettingsPanel(context.getProjectSettings());
	protected EntryOffsetsPanel settingsPanel3 = new EntryOffsetsPanel(context.getProjectSettings());
	protected FilterSettingsPanel filterPanel = new FilterSettingsPanel(3, null, context.getSettings());
	protected JButton applyButton = new JButton(UIManager.getString("OptionPane.okButtonText"));

	public OptionsFrame()
	{
		try
		{
			BasePanel page = new BasePanel(Orientation.Vertical, 5, null);
			page.addComponent(optionsPanel, 5);
			page.addComponent(settingsPanel, 5);
			page.addComponent(settingsPanel3, 5);
			page.addComponent(filterPanel, 5);
			page.addComponent(applyButton, 0);
			setViewportView(page);
			applyButton.addActionListener(e -> apply());
			// It is loaded after the page is assembled. A failure here, like any in the
			// constructor, is only logged, and the page is left as far as it got.
			settingsPanel3.load();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	protected void apply()
	{
		try
		{
			// An invalid entry returns silently, so in that case neither the output settings nor
			// the filter settings are saved.
			if (!settingsPanel.isInputValid())
				return;
			settingsPanel.applySettings();
			filterPanel.saveSettings();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
