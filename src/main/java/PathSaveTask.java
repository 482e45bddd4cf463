/*
 * Runs a CPU-bound task whose run loop adds up logarithms for a number of steps set in its
 * settings, and writes a new job record under a unique folder. SaveStoragePath creates that record
 * and stores its path in the task's settings. Because it goes through GetSettings, this also
 * resets the two loop limits. run reads those limits back, with the same defaults, and checks the
 * inherited cancelled flag between outer passes.
 */
import java.io.File;

public class PathSaveTask extends Loader
{  
    /**
     * The path is a unique folder name from FileStore joined to a fixed file name. Failures are
     * logged and rethrown, so the caller sees them.
     */
    public static void SaveStoragePath(PathSaveTask task) throws Exception
    {
        try
        {
            String rootFolder = FileStore.getInstance().createUniqueName();
            
            String storage = rootFolder + File.separator + strings[3];
            
            JobRecord.save(storage, new JobRecord());
            
            // GetSettings rewrites both loop limits before the path is added.
            task.GetSettings().put(strings[2], storage);
        }
        catch(Exception ex)
        {
            ErrorLog.log(ex);
            throw ex;
        } 
    }

    @Override
    public MessageEvent GetSettings()
    {
        try
        {
            // Every call overwrites both limits, so values set earlier through the returned
            // settings are lost on the next call.
            settings.put(strings[1], 2000);
            settings.put(strings[0], 1000000);
        }
        catch(Exception ex)
        {
            ErrorLog.log(ex);
        }
        
        return this.settings;       
    }

    @Override
    public String getTaskName()
    {
        return strings[4];
    }

    @Override
    public void run() throws Exception
    {
        try
        {
            double sum1, sum2;
            int limit1, limit2;
            int next;

            // The defaults match the values GetSettings writes, so run uses 2000 by 1000000 even
            // if the keys are absent.
            limit1 = settings.getInt(strings[1], 2000);
            limit2 = settings.getInt(strings[0], 1000000);

            sum1 = 0.0;
            sum2 = 0.0;

            // Accumulates logarithm sums as a CPU workload; the results are not kept
            for (int i = 1; i <= limit1; ++i)
            {
                // Cancellation is seen only between outer passes, so up to 999,999 inner steps can
                // still run after the flag is set.
                if (this.cancelled)
                    return;
                
                next = 1;

                // The inner loop runs from 1 to limit2 - 1, giving about 2000 × 999,999 log pairs
                // with the defaults.
                for (int j = next; j < limit2; ++j)
                {
                    double xLog = Math.log(1.0 + i + j);
                    double yLog = Math.log10(1.0 + i + j);

                    sum1 += xLog;
                    sum2 += yLog;
                    
                    // Keeps each sum at or below 1E10 by repeated division; for example, 1.2E10
                    // becomes 1.2E9 after one pass.
                    while (sum1 > 1E10)
                    {
                        sum1 /= 10.0;
                    }
                    
                    while (sum2 > 1E10)
                    {
                        sum2 /= 10.0;
                    }
                }
            }
        }
        catch(Exception ex)
        {
            // Rethrown without logging, unlike SaveStoragePath.
            throw(ex);
        }
    }

    /**
     * Has an empty body; it does not set the cancelled flag that run checks.
     */
    @Override
    public void stop()
    {
        
    }

    private static final String[] strings;

    // <clinit>
    static {
        // Five slots, filled in order 0 through 4 using the same per-character XOR scheme with a
        // different five-key cycle, and published when state 3 fills the last slot.
        String[] table = new String[5];
        String[] tableRef = table;
        int idx = 0;
        String enc = "";
        int state = -1;
        while (true) {
            int prev = state;
            char[] chars = enc.toCharArray();
            int len = chars.length;
            char[] chars1 = chars;
            for (int pos = 0; (len = len) > pos; ++pos) {
                char[] chars2 = chars1;
                int i = pos;
                char ch = chars2[i];
                int key;
                switch (pos % 5) {
                    case 0: key = 114; break;
                    case 1: key = 119; break;
                    case 2: key = 120; break;
                    case 3: key = 3;   break;
                    default: key = 22; break;
                }
                chars2[i] = (char)(ch ^ key);
            }
            String decoded = new String(chars1).intern();
            switch (prev) {
                case 0: tableRef[idx] = decoded; tableRef = table; idx = 2; enc = ""; state = 1; continue;
                case 1: tableRef[idx] = decoded; tableRef = table; idx = 3; enc = ""; state = 2; continue;
                case 2: tableRef[idx] = decoded; tableRef = table; idx = 4; enc = ""; state = 3; continue;
                case 3: tableRef[idx] = decoded;
                    strings = table;
                    break;
                default: tableRef[idx] = decoded; tableRef = table; idx = 1; enc = ""; state = 0; continue;
            }
            break;
        } }
}
