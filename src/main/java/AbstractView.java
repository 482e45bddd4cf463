/*
 * Base class for views that hold a name, a title, a size and Options, build a Swing component
 * through createView and refresh it through updateView. The constructor fills each of these fields
 * and puts defaults in place of empty text, negative sizes and null options. When an event arrives
 * through onEvent, the view updates itself and then calls onChange on each registered Applicable
 * that is still reachable, passing itself and a null payload. Listeners are held weakly, so
 * registering one does not keep it alive, and entries whose target has been collected are dropped
 * during the next notification.
 */
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JComponent;

public abstract class AbstractView implements Listener
{
    protected Options options;
    
    protected String name;
    protected String title;
    
    protected int width;
    protected int height;
    
    /**
     * Weak references let a registered listener be garbage-collected without an explicit remove;
     * notifyListeners prunes the cleared entries.
     */
    protected ArrayList<WeakReference<Applicable>> listeners = new ArrayList<>();

    /**
     * Built once at class load by decode: index 0 is the fallback name, index 1 the fallback
     * title, and index 2 the message of every exception the value accessors below throw.
     */
    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode("")
    };
    
    // Each character is XOR-ed with a repeating five-step key.
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            
            // The key depends only on the position modulo 5, so index 7 gets the key of case 2,
            // which is 94, and the key sequence repeats every five characters.
            switch (i % 5)
            {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 77;
                    break;
            }
            
            // XOR with the same key undoes itself, so running the loop twice gives back the input;
            // an empty input yields an empty string.
            chars[i] = (char) (chars[i] ^ key);
        }
        
        return new String(chars).intern();
    }
    
    public Options getOptions()
    {
        return options;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public int getWidth()
    {
        return width;
    }
    
    public int getHeight()
    {
        return height;
    }    
    
    /**
     * Each accessor from here to getInt throws an Exception with message STRINGS[2] instead of
     * producing a value, so a caller must handle the exception unless a subclass overrides the
     * method.
     */
    public String readValue() throws Exception
    {
        throw new Exception(STRINGS[2]);
    }
    
    public double clamp(double number, double min, double max) throws Exception
    {
        throw new Exception(STRINGS[2]);
    }
    
    public int clampInt(int number, int min, int max) throws Exception
    {
        throw new Exception(STRINGS[2]);   
    }
    
    public ArrayList<String> listValues() throws Exception
    {
        throw new Exception(STRINGS[2]);         
    }
    
    public String lookupValue(String name) throws Exception
    {
        throw new Exception(STRINGS[2]);        
    }
    
    public double getDouble(String name, double defval, double min, double max) throws Exception
    {
        throw new Exception(STRINGS[2]);        
    }
    
    public int getInt(String name, int defval, int min, int max) throws Exception
    {
        throw new Exception(STRINGS[2]);         
    }
    
    public abstract JComponent createView();
    
    public abstract void updateView();
    
    
    public AbstractView(Options options, String name, String title, int width, int height)
    {
        try
        {
            // Negative sizes are raised to zero, so -5 becomes 0, while zero and positive values
            // pass through unchanged.
            this.width = Math.max(width, 0);
            this.height = Math.max(height, 0);
            this.name = name;
            
            // A null name or title makes isEmpty throw here; the catch logs it and every later
            // assignment is skipped, so options can stay null.
            if (this.name.isEmpty())
                this.name = STRINGS[0];
            
            this.title = title;
            
            if (this.title.isEmpty())
                this.title = STRINGS[1];
            
            this.options = options;
            
            if (this.options == null)
                this.options = new Options();
        }
        catch (Exception err)
        {
            ErrorLog.log(err);
        }
    }
            
    @Override
    public void onEvent(Object payload)
    {        
        try
        {
            // updateView runs first, so each onChange handler runs only after the view has been
            // refreshed.
            this.updateView();            
            this.notifyListeners(null);
        }
        catch (Exception err)
        {
            ErrorLog.log(err);
        }         
    }
    
    public void clearListeners()
    {        
        try
        {
            listeners.clear();
        }
        catch (Exception err)
        {
            ErrorLog.log(err);
        }         
    }
    
    public void addListener(Applicable listener)
    {
        try
        {
            if (listener != null)
            {
                // Duplicates are not filtered, so adding the same listener twice makes it receive
                // each notification twice.
                listeners.add(new WeakReference<>(listener));
            }
        }
        catch (Exception err)
        {
            ErrorLog.log(err);
        }       
    }
    
    public void notifyListeners(Object obj)
    {
        try
        {
            // Walking from the end lets remove(i) drop a cleared entry without shifting entries
            // not yet visited; the most recently added listener is told first.
            for (int i = listeners.size() - 1; i >= 0; i--)
            {
                WeakReference<Applicable> wr = listeners.get(i);
                Applicable listener = wr.get();
                
                if (listener != null)
                {
                    listener.onChange(this, obj);                    
                }
                else
                {
                    listeners.remove(i);
                }
            }
        }
        catch (Exception err)
        {
            // An exception thrown by one listener ends the loop, so listeners at lower indexes
            // miss this notification.
            ErrorLog.log(err);
        }             
    }
}
