/*
 * A non-modal dialog whose content is built per project. display compares the project's AppFlags
 * with the one the dialog was built for and, where they differ, build replaces every panel and the
 * LayerProfile they share. Because the name panel, config panel and profile share one
 * LayerProfile, OK checks the name, copies the config inputs into the profile and then calculates.
 * Errors from display and the buttons go to ErrorLog.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

/*
The layer-model dialog: the open project's layers (ColumnTablePanel), the datum
settings over the layer profile's tables (ConfigPanel), the name of the column
the calculation writes (InputValidationPanel, or ColumnNamePanel where
validated is set) and the station under the cursor (DualTableReader) as its
status line, and the velocity map of the layers at an altitude over the
interpolated grid (VelocityPanel). OK, with a valid name, runs LayerProfile's calculation on the
project's primary and secondary tables. display() shows it, made anew for the
project open at that time
*/

public class HelpPanel extends JDialog implements ActionListener
{
	protected boolean validated;
	protected AppFlags model;
	protected LayerProfile profile;
	protected ColumnTablePanel layerPanel;
	protected ConfigPanel configPanel;
	protected VelocityPanel velocityPanel;
	protected Validatable namePanel;
	protected JLabel status = new JLabel();
	protected JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
	protected JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

	public HelpPanel(boolean validated)
	{
		// Non-modal, so display returns at once while the dialog stays open.
		super(MainWindow.getInstance(), "", false);
		this.validated = validated;
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		setSize(800, 700);
	}

	public void display()
	{
		try
		{
			AppFlags current = AppContext.getInstance().getProject().getModel();
			// An identity test, so the same project keeps the panels built earlier and the inputs
			// typed into them.
			if (current != model)
				build(current);
			// The status line is rebuilt on every display, and only after any rebuild, so it reads
			// the current model.
			status.setText(new DualTableReader(model).toString());
			setLocationRelativeTo(getOwner());
			setVisible(true);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	protected void build(AppFlags current)
	{
		model = current;
		profile = new LayerProfile(model);
		layerPanel = new ColumnTablePanel(model);
		configPanel = new ConfigPanel(profile);
		velocityPanel = new VelocityPanel(new VelocityModel(), RenderFlags.Velocity);
		namePanel = validated ? new ColumnNamePanel(profile) : new InputValidationPanel(profile);
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("", layerPanel);
		tabs.addTab("", configPanel);
		tabs.addTab("", velocityPanel);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(status);
		buttons.add(okButton);
		buttons.add(cancelButton);
		// Clearing first keeps a rebuild from stacking old panels under the new ones.
		getContentPane().removeAll();
		// The cast needs both Validatable implementations to be Components.
		getContentPane().add((java.awt.Component) namePanel, BorderLayout.NORTH);
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if (event.getSource() == okButton)
			{
				// An invalid name leaves the dialog open with nothing applied.
				if (!namePanel.isInputValid())
					return;
				// Inputs are applied before calculate so that the calculation uses the edited
				// settings.
				configPanel.applyInputs();
				profile.calculate();
			}
			setVisible(false);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
