/*
 * Builds a vertical panel whose tab strip shows a summary view and a detail chart pane for the
 * current session. The constructor wraps the session key in a ViewHost, gives that host to the
 * summary tab and its chart to the detail tab, and logs any failure instead of rethrowing, which
 * can leave tabs missing.
 */
import javax.swing.JTabbedPane;

public class MainTabbedPanel extends BasePanel {
   
   protected ViewHost session;
	
	
	public MainTabbedPanel() {
		super(Orientation.Vertical, 0, null);
		
		try {
			
			
			String sessionKey = ServiceLocator.getInstance().sessionKey;
			session = new ViewHost(sessionKey);
			
			// The tabs field initializer has already run here, because Java runs field
			// initializers right after super() returns.
			addComponent(tabs, 10);
			
			Chart summaryChart = session.getChart();
			
			
			detailPanel = new GeometryTabbedPane(summaryChart,
			    strings[1], GeometryType.StackTraceTable);
			
			
			summaryPanel = new Owner(session);
			tabs.addTab(strings[0], summaryPanel);
			tabs.addTab(strings[2], detailPanel);
			
			
		}
		catch (Exception ex) {ErrorLog.log(ex); }
	}
	
	
	protected JTabbedPane tabs = new JTabbedPane();
	
	protected GeometryTabbedPane detailPanel;
	protected Owner summaryPanel;
	
	

    private static final String[] strings;
    // decodes the string table
    static{
        String b = ""; int i=0,p=-1;String[] s= new String[3];
        do{ char[] c = b.toCharArray();
        int l=c.length;for(int x=0;l > x; x++) c[x]^=(char)new int[]{0x4e,0x6b,0x24,0x2e,0x78}[x%5];
        b=new String(c).intern();
        switch(p){

            case 0:s[i]=b;i=2;b="";p=1;continue;
            case 1:s[i]=b;break;
            default:s[i]=b;i=1;b="";p=0;continue;

        }break;
        } while (true);strings=s;
    }

}
