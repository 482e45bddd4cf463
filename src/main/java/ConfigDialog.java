/*
 * Sets the three option checks from the constructor's arguments and stacks the options panel and
 * the shot/receiver panel in the west of the dialog. The getters read the controls live. The two
 * numbers come from the inherited getValue, by index 0 and 1, each with its own default and
 * bounds.
 */
import java.awt.BorderLayout;

/*
The options of the processing submenu's tasks: the options panel's three checks
(set as given at first), the shot/receiver panel's selection and two numbers,
the calibration and the threshold. The selection is the shot selector's option
(0 or 1) while the shot side is chosen, else 2
*/

public class ConfigDialog extends ParamDialog
{
	protected TaskOptionsPanel options = new TaskOptionsPanel();
	protected ShotReceiverPanel selector = new ShotReceiverPanel();

	public ConfigDialog(boolean primary, boolean secondary, boolean extra)
	{
		super(null, "", "", "");
		try
		{
			options.firstCheck.setSelected(primary);
			options.secondCheck.setSelected(secondary);
			options.thirdCheck.setSelected(extra);
			BasePanel body = new BasePanel(Orientation.Vertical, 4, null);
			body.addComponent(options, 4);
			body.addComponent(selector, 4);
			getContentPane().add(body, BorderLayout.WEST);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public boolean isPrimaryOption()
	{
		return options.isFirstChecked();
	}

	public boolean isSecondaryOption()
	{
		return options.isSecondChecked();
	}

	public boolean isExtraOption()
	{
		return options.isThirdChecked();
	}

	public int getSelection()
	{
		// An empty shot selector gives index -1, which max turns into option 0.
		return selector.isShotSelected() ? Math.max(selector.shotSelector.getSelectedIndex(), 0) : 2;
	}

	public double getCalibration()
	{
		return getValue(0, 0.0, -10000.0, 10000.0);
	}

	public double getThreshold()
	{
		return getValue(1, 1000.0, 0.0, 1000000.0);
	}
}
