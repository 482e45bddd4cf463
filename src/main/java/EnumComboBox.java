/*
 * Combo box listing every Mode name that stays in step with MainWindow's mode in both directions.
 * A user choice sets the mode through itemStateChanged. A mode change reported by MainWindow's
 * notifier reaches refresh, which reselects the current mode. The suppressEvents flag keeps these
 * programmatic selections from calling setMode again.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class EnumComboBox extends JComboBox<String> implements ItemListener, Applicable
{
    public AppState getSelection() { return this.selection; }

    public EnumComboBox()
    {
        int i = Flags.guardFlag;
        try
        {
            setEditable(false);
            // Items are added in Mode.values() order, so a selected index is also a Mode ordinal.
            Mode[] modes = Mode.values();
            int j = modes.length;
            for (int k = 0; k < j; k++)
            {
                Mode mode = modes[k];
                addItem(mode.name());
                if (i != 0)
                    return;
            }
            setSelectedItem(MainWindow.getInstance().getMode().name());
            addItemListener(this);
            MainWindow.getInstance().getModeNotifier().addListener(this);
            // Turned off only here, after the initial selection, so filling the box does not
            // change the mode.
            this.suppressEvents = false;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public void refresh(Object sender, Object arg)
    {
        int i = Flags.guardFlag;
        try
        {
            if (i != 0)
                return;
            // Does nothing until MainWindow reports initialized. The selection listeners are
            // notified while events are still suppressed.
            if (MainWindow.getInstance().initialized)
            {
                this.suppressEvents = true;
                setSelectedItem(MainWindow.getInstance().getMode().name());
                this.selection.notifyListeners(this, null);
                this.suppressEvents = false;
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /**
     * Starts true so that events fired during construction are ignored.
     */
    public boolean suppressEvents = true;
    protected AppState selection = new AppState();

    @Override
    public void itemStateChanged(ItemEvent event)
    {
        try
        {
            if (this.suppressEvents)
                return;
            Mode[] modes = Mode.values();
            int i = getSelectedIndex();
            MainWindow.getInstance().setMode(modes[i]);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
