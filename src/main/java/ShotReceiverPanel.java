/*
 * Builds a vertical panel with two mutually exclusive radio buttons. Two option selectors sit
 * under the first button and an input selector under the second. Every user change is forwarded to
 * the listeners of the panel's AppState: radio clicks arrive through actionPerformed and selector
 * changes through onChange, and both notify the state with this panel as sender. A ConfigRegistry
 * binds the controls to named entries, which handleMessage loads from a message section and
 * refresh hands back to the registry. report writes the current selection into a DataDocument, and
 * setMode and applyFormat pass their argument on to all three selectors.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class ShotReceiverPanel extends BasePanel implements ActionListener, Applicable
{
    /**
     * Binds controls to names. It is filled at the end of the constructor and used by
     * handleMessage and refresh.
     */
    protected ConfigRegistry messageRouter = new ConfigRegistry();
    /**
     * Holds the last mode passed to setMode, starting at Flags.Shot.
     */
    protected Flags mode = Flags.Shot;
    protected MessageEvent settings = new MessageEvent();
    protected AppState state = new AppState();
    protected JRadioButton shotButton;
    protected JRadioButton receiverButton;
    /**
     * Grouping the two radio buttons keeps at most one selected, so selecting one deselects the
     * other.
     */
    protected ButtonGroup modeGroup = new ButtonGroup();
    protected ConfigTarget shotSelector;
    protected ConfigTarget receiverSelector;
    protected ConfigTarget inputPanel;
    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 46;
                        break;
                    case 1:
                        key = 33;
                        break;
                    case 2:
                        key = 26;
                        break;
                    case 3:
                        key = 23;
                        break;
                    default:
                        key = 73;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            STRINGS[index] = new String(chars).intern();
        }
    }

    public MessageEvent getSettings()
    {
        return settings;
    }

    public AppState getState()
    {
        return state;
    }

    public ShotReceiverPanel()
    {
        super(Orientation
            .Vertical, 4, null);
        try {
            this.shotButton = new JRadioButton(STRINGS[7]);
            this.receiverButton = new JRadioButton(STRINGS[4]);
            this.shotButton.addActionListener(this);
            this.receiverButton.addActionListener(this);
            this.modeGroup.add(this.shotButton);
            this.modeGroup.add(this.receiverButton);
            // Shot is the default choice. setSelected raises no ActionEvent, so no AppState
            // listener is told about it.
            this.shotButton.setSelected(true);
            this.inputPanel = new ConfigTarget(3, STRINGS[9]);
            this.shotSelector = new ConfigTarget(3, STRINGS[11]);
            // Both selectors offer the same two Flags choices with the same labels and differ only
            // in their last argument.
            this.shotSelector.addOption(Flags.Shot, STRINGS[10], STRINGS[1]);
            this.shotSelector.addOption(Flags.Receiver, STRINGS[5], STRINGS[1]);
            this.receiverSelector = new ConfigTarget(3, STRINGS[16]);
            this.receiverSelector.addOption(Flags.Shot, STRINGS[10], STRINGS[3]);
            this.receiverSelector.addOption(Flags.Receiver, STRINGS[5], STRINGS[3]);
            // Subscribing to the three notifiers routes every selector change to onChange.
            this.shotSelector.getNotifier().addListener(this);
            this.receiverSelector.getNotifier().addListener(this);
            this.inputPanel.getNotifier().addListener(this);
            // Components are added in display order: the shot button with its two selectors, a gap
            // of 15, then the receiver button with the input selector and another gap.
            addComponent(this.shotButton, 0);
            addComponent(this.shotSelector, 0);
            addComponent(this.receiverSelector, 0);
            addSpace(15);
            addComponent(this.receiverButton, 0);
            addComponent(this.inputPanel, 0);
            addSpace(15);
            setPadding(12);
            LayoutUtil.apply(this, -2, null, true);
            // The same name is registered three times, with 0 and with each radio button. Each of
            // the other three names binds one selector together with two table entries.
            this.messageRouter.register(STRINGS[6], 0);
            this.messageRouter.register(STRINGS[6], this.shotButton);
            this.messageRouter.register(STRINGS[6], this.receiverButton);
            this.messageRouter.register(STRINGS[13], this.inputPanel, STRINGS[8], STRINGS[12]);
            this.messageRouter.register(STRINGS[15], this.shotSelector, STRINGS[10], STRINGS[1]);
            this.messageRouter.register(STRINGS[14], this.receiverSelector, STRINGS[10], STRINGS[3]);
        }
        catch (Exception e) {
            // A failure is logged and leaves the panel partly built, so fields not yet assigned
            // stay null.
            ErrorLog.log(e);
        }
    }

    /**
     * Fills the input selector and switches to the receiver button. setSelected raises no
     * ActionEvent, so AppState listeners hear nothing from this call.
     */
    public void setSource(String firstValue, String secondValue)
    {
        try {
            this.inputPanel.setSelection(firstValue, secondValue);
            this.receiverButton.setSelected(true);
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public String getFirstValue()
    {
        return this.inputPanel.getSelectedValue();
    }

    public String getSecondValue()
    {
        // Returns the selected key, while getFirstValue returns the selected value of the same
        // selector.
        return this.inputPanel.getSelectedKey();
    }

    public boolean isShotSelected()
    {
        return this.shotButton.isSelected();
    }

    public void report(final DataDocument dataDoc)
    {
        try {
            if (dataDoc == null) {
                return;
            }
            // If the key is null, equalsIgnoreCase throws. The exception is caught and logged, and
            // nothing is added.
            final String s = this.shotSelector.getSelectedKey();
            // Some selections are reported together with the receiver selection
            if (s.equalsIgnoreCase(STRINGS[1]) || s.equalsIgnoreCase(STRINGS[3]) || s.equalsIgnoreCase(STRINGS[2])) {
                // A pair writes the shot selector's value and key followed by the receiver
                // selector's value and key. The match ignores case, so any casing of the three
                // entries counts.
                dataDoc.addPair(0, this.shotSelector.getSelectedValue(), this.shotSelector.getSelectedKey(), this.receiverSelector.getSelectedValue(), this.receiverSelector.getSelectedKey());
            }
            else {
                // Otherwise only the shot selector's value and key are written, and the receiver
                // selector is ignored.
                dataDoc.addSingle(0, this.shotSelector.getSelectedValue(), this.shotSelector.getSelectedKey());
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void applyFormat(final FormatVisitor formatVisitor)
    {
        try {
            this.shotSelector.applyFormat(formatVisitor);
            this.receiverSelector.applyFormat(formatVisitor);
            this.inputPanel.applyFormat(formatVisitor);
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void handleMessage(final MessageEvent messageEvent)
    {
        try {
            // Only the section named by the first table entry is handed to the registry.
            this.messageRouter.load(messageEvent.getSection(STRINGS[0]));
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void refresh()
    {
        try {
            this.messageRouter.refresh();
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void setMode(final Flags mode)
    {
        try {
            // The field is updated before the selectors. If one selector throws, the later ones
            // keep the old mode while the field already holds the new one.
            this.mode = mode;
            this.shotSelector.setMode(mode);
            this.receiverSelector.setMode(mode);
            this.inputPanel.setMode(mode);
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent)
    {
        try {
            // Both radio buttons share this handler and pass no argument, so listeners learn which
            // one is chosen only by calling isShotSelected.
            this.state.notifyListeners(this, null);
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void onChange(final Object sender, final Object arg)
    {
        try {
            // Selector changes are reported the same way as radio clicks. The selector's sender
            // and arg are not passed on.
            this.state.notifyListeners(this, null);
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
