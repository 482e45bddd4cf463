/*
 * Shows a modal settings dialog. Its controls are filled from the AppContext singleton: the
 * enabled flag, snapping distances, and angle and elevation shown in degrees. A preview of the
 * current session sits below them. Pressing OK parses and bounds each field, converts the degrees
 * back to radians, writes every value to AppContext, saves the settings and disposes the dialog. A
 * one-second timer also sends its ticks to actionPerformed. Only events whose source is the OK
 * button change anything, and dispose stops the timer.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Timer;

public class SettingsDialog
extends JDialog
implements ActionListener
{
    /**
     * Built from the shared session once that session has been prepared.
     */
    protected PreviewPanel preview;

    protected JCheckBox snapCheckBox = new JCheckBox(strings[1]);

    protected JTextField minDistanceField = new JTextField("");

    /**
     * The starting text from the string table is overwritten in the constructor with the stored
     * maximum distance, as is the text of the angle and elevation fields.
     */
    protected JTextField maxDistanceField = new JTextField(strings[3]);

    protected JCheckBox angleCheckBox = new JCheckBox(strings[0]);

    protected JTextField angleField = new JTextField(strings[13]);

    protected JTextField elevationField = new JTextField(strings[8]);

    protected JCheckBox enabledCheckBox = new JCheckBox(strings[12]);

    protected JButton okButton;

    /**
     * Delivers a tick to actionPerformed every 1000 ms while running; it starts just before the
     * dialog is shown and stops in dispose.
     */
    protected Timer refreshTimer = new Timer(1000, this);

    /**
     * Constructs a dialog with session preview panel
     */
    public SettingsDialog()
    {
        // Any failure while building the dialog is reported to ErrorLog and swallowed, so the
        // dialog may not appear at all.
        try {
            AppContext app =
                AppContext.getInstance();

            BasePanel body =
                BasePanel.create(5, null);

            getContentPane().setLayout(new BorderLayout());
            // prepare() is called before the preview is built from the session, and the session
            // index is reset to 0 only after the preview exists.
            Session session = AppContext.getInstance().getSession();
            session.prepare();

            preview = new PreviewPanel(session);
            session.setIndex(0);

            enabledCheckBox.setSelected(app.isEnabled());
            body.addComponent(enabledCheckBox, 0);

            // Each group is a grid whose rows hold a label and a control; the snapping group uses
            // rows 0 to 2.
            FormGridPanel snapping =
                body.addGroup(0, strings[7], 0);

            snapping.setRow(0, new JLabel(""), snapCheckBox);
            snapping.setRow(1, new JLabel(strings[14]), minDistanceField);
            snapping.setRow(2, new JLabel(strings[15]), maxDistanceField);

            snapCheckBox.setSelected(app.isSnapEnabled());
			
            // Distances are shown as raw doubles, so a stored 250 appears as "250.0".
            minDistanceField.setText(Double.toString(app.getMinDistance()));
            maxDistanceField.setText(Double.toString(app.getMaxDistance()));

            FormGridPanel angles =
                body.addGroup(0, strings[6], 0);

            angles.setRow(0, new JLabel(""), angleCheckBox);

            angles.setRow(1, new JLabel(strings[2]), angleField);
            angles.setRow(2, new JLabel(strings[9]), elevationField);

            angleCheckBox.setSelected(app.isAngleEnabled());

            // AppContext keeps angles in radians, while the field shows degrees: a stored PI/2
            // becomes "90.0".
            angleField.setText(
                Double.toString(
                    180.0 * app.getAngle() / Math.PI
                    ));

            elevationField.setText(
                Double.toString(180.0 * app.getElevation() / Math.PI
                    ));	

            body.addComponent(preview, 10);
			
            preview.setBorder(BorderFactory.createLineBorder(Color.black));

            // The body and the control row are placed in the BorderLayout under the constraints
            // held in the string table.
            getContentPane().add(body, strings[5]);

            // Control panel
            BasePanel controls = new BasePanel(Orientation.Horizontal, 3, null);

            controls.addGap(10);
            okButton = controls.addButton(strings[10], this, 0);

            controls.addGap(10);

            getContentPane().add(controls, strings[11]);

            // Under application modality, setVisible(true) blocks until the dialog closes, so the
            // timer is started before it.
            setModalityType(ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            pack();
            // pack() computes the preferred size first, then the window is widened by 190 and
            // heightened by 500 pixels.
            setSize(getSize().width + 190, getSize().height + 500);

            setTitle(strings[4]);
            setLocationRelativeTo(null);

            refreshTimer.start();

            setVisible(true);
            requestFocus();
        }
        catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    /**
     * Handles dialog's events
     */
    @Override
    public void actionPerformed(
        ActionEvent event
        )
    {
        try {
            AppContext app =
                AppContext.getInstance();

            // Timer ticks and other sources fall through untouched, and nothing is applied while
            // RuntimeFlags.suppressEvents is set. Closing the window any other way disposes the
            // dialog without saving.
            if (!RuntimeFlags.suppressEvents && event.getSource() == okButton) {
                app.setEnabled(enabledCheckBox.isSelected());

                app.setSnapEnabled(snapCheckBox.isSelected());

                // The minimum distance is parsed with 0 as the default and 0 to 30000 as the
                // limits passed to ValueParser.
                double minDistance =
                    ValueParser.parse(minDistanceField, 0.0, 0.0, 30000.0);

                // minDistance + 100 is passed as both the default and the lower limit, so a
                // minimum of 500 gives a floor of 600 for the maximum.
                double maxDistance =
                    ValueParser.parse(
                        maxDistanceField, minDistance + 100.0,
                        minDistance + 100.0, 30000.0);

                app.setMinDistance(minDistance);
                app.setMaxDistance(maxDistance);

                // The degrees entered are turned into radians: 180 becomes PI. The limits passed
                // to ValueParser are -360 to 360.
                double angle =
                    Math.PI * ValueParser.parse(
                        angleField, 0.0,
                        -360.0, +360.0) / 180.0;

                // Elevation is passed a default of 45 degrees and limits of 2 to 90 before the
                // same conversion to radians.
                double elevation =
                    Math.PI * ValueParser.parse(
                        elevationField, 45.0,
                        2.0, 90.0) / 180.0;

                app.setAngleEnabled(angleCheckBox.isSelected());

                app.setAngle(angle);
                app.setElevation(elevation);

                // Saving runs only after every setter, so all of the values from this submission
                // are persisted together.
                app.saveSettings();

                dispose();
            }
        }
        catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    /**
     * Stops the refresh timer with the dialog
     */
    @Override
    public void dispose()
    {
        // The timer is stopped before the window is released so that no further ticks reach this
        // dialog.
        refreshTimer.stop();
        super.dispose();
    }

    /**
     * Static initialisation runs before any instance field initialiser, so the check boxes and
     * fields above can read their captions from this table.
     */
    private static final String[] strings = new String[16];

    // Decodes the string table
    static
    {
        // Starting with step -1 sends the first pass to the default branch, which stores entry 0
        // and moves on to index 1.
        int index = 0;
        String key = "";
        int step = -1;

        while (true) {
            char[] content = key.toCharArray();

            for (int i = 0; content.length > i; i++) {
                char c = content[i];
                char k;

                // Each character is XORed with one of five values picked by its position modulo 5;
                // the same operation applied again gives back the input.
                switch (i % 5) {
                case 0:
                    k = 51;
                    break;
                case 1:
                    k = 5;
                    break;
                case 2:
                    k = 'g';
                    break;
                case 3:
                    k = 'f';
                    break;
                default:
                    k = 'G';
                }

                content[i] = (char)(c ^ k);
            }

            // Interning makes equal entries share one String instance.
            String value = new String(content).intern();

            switch (step) {
            case 0:
                strings[index] = value;
                index = 2;
                key = "";
                step = 1;
                continue;
            case 1:
                strings[index] = value;
                index = 3;
                key = "";
                step = 2;
                continue;
            case 2:
                strings[index] = value;
                index = 4;
                key = "";
                step = 3;
                continue;
            case 3:
                strings[index] = value;
                index = 5;
                key = "";
                step = 4;
                continue;
            case 4:
                strings[index] = value;
                index = 6;
                key = "";
                step = 5;
                continue;
            case 5:
                strings[index] = value;
                index = 7;
                key = "";
                step = 6;
                continue;
            case 6:
                strings[index] = value;
                index = 8;
                key = "";
                step = 7;
                continue;
            case 7:
                strings[index] = value;
                index = 9;
                key = "";
                step = 8;
                continue;
            case 8:
                strings[index] = value;
                index = 10;
                key = "";
                step = 9;
                continue;
            case 9:
                strings[index] = value;
                index = 11;
                key = "";
                step = 10;
                continue;
            case 10:
                strings[index] = value;
                index = 12;
                key = "";
                step = 11;
                continue;
            case 11:
                strings[index] = value;
                index = 13;
                key = "";
                step = 12;
                continue;
            case 12:
                strings[index] = value;
                index = 14;
                key = "";
                step = 13;
                continue;
            case 13:
                strings[index] = value;
                index = 15;
                key = "";
                step = 14;
                continue;
            case 14:
                // Step 14 stores the last entry, index 15, and its break reaches the closing break
                // of the while loop; every other step continues to the next entry.
                strings[index] = value;
                break;
            default:
                strings[index] = value;
                index = 1;
                key = "";
                step = 0;
                continue;
            }

            break;
        }
    }
}
