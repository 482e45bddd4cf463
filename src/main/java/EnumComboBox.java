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
            Mode[] arrayOfMode3 = Mode.values();
            int j = arrayOfMode3.length;
            for (int k = 0; k < j; k++)
            {
                Mode localMode3 = arrayOfMode3[k];
                addItem(localMode3.name());
                if (i != 0)
                    return;
            }
            setSelectedItem(App2.getInstance().getMode().name());
            addItemListener(this);
            App2.getInstance().getModeNotifier().addListener(this);
            this.suppressEvents = false;
        }
        catch (Exception localException)
        {
            ErrorLog.log(localException);
        }
    }

    public void refresh(Object paramObject1, Object paramObject2)
    {
        int i = Flags.guardFlag;
        try
        {
            if (i != 0)
                return;
            if (App2.getInstance().initialized)
            {
                this.suppressEvents = true;
                setSelectedItem(App2.getInstance().getMode().name());
                this.selection.notifyListeners(this, null);
                this.suppressEvents = false;
            }
        }
        catch (Exception localException)
        {
            ErrorLog.log(localException);
        }
    }

    public boolean suppressEvents = true;
    protected AppState selection = new AppState();

    @Override
    public void itemStateChanged(ItemEvent paramItemEvent)
    {
        try
        {
            if (this.suppressEvents)
                return;
            Mode[] arrayOfMode3 = Mode.values();
            int i = getSelectedIndex();
            App2.getInstance().setMode(arrayOfMode3[i]);
        }
        catch (Exception localException)
        {
            ErrorLog.log(localException);
        }
    }
}
