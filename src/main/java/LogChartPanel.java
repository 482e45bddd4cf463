/*
 * Draws a bar chart of histogram counts on a base-10 log scale and tracks which bar the mouse is
 * nearest to. paintComponent lays out the bars and records each bar's centre x in xvals. It sets
 * painted once that layout is done. mouseMoved uses xvals to choose selectedIndex and notifies
 * aNotifier's listeners. A decoded static string labels the x axis.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class LogChartPanel extends JPanel implements MouseMotionListener{

    /**
     * While this is null, painting only fills the background.
     */
    public HistogramData data = null;
    /**
     * Cleared at the start of each paint and set once the bars are laid out; mouseMoved returns
     * early while it is false.
     */
    public boolean  painted  = false;

    private static final String xAxisTitle;

    static {
        xAxisTitle = decode("");
    }

    /**
     * XORs each character with a key chosen by its index mod 5.
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 29;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
    
    public Color   backgroundColor;

    public ActionNotifier aNotifier=new ActionNotifier();
    public  int           selectedIndex  = 0;
    final ChartPanel parent;
    
	/**
	 * Registers this panel as its own mouse-motion listener so that pointer moves reach
	 * mouseMoved.
	 */
	public LogChartPanel (ChartPanel parent) {
		super();
		int flag = RuntimeFlags.flag;
		this.parent=parent;
		addMouseMotionListener(this);
		if (AppContext.flagged) {
			flag++;
			RuntimeFlags.flag = flag;
		}
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		int flag = RuntimeFlags.flag;
		try {
		    // With flag zero and painted true, the search below picks the index of the xvals entry
		    // nearest the pointer's x, then fires aNotifier.
		    int closestpos = painted ? 1 : 0;
		    if (flag == 0) {
		        if (!painted) {
		            return;
		        }
		        selectedIndex = 0;
		        // Starting at 100000 lets the first bar closer than that become the candidate; a
		        // later bar replaces it only if it is strictly closer.
		        closestpos = 100000;
		    }
		    for (int i=0; i< xvals.length; ++i) {
		        if (flag != 0) return;
		      	if (Math.abs(e.getX()-xvals[i])<closestpos) {
		      	    closestpos=Math.abs(e.getX()-xvals[i]);
		      	    selectedIndex=i;
		      	}
		    }
			aNotifier.fire(this, null);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	/**
	 * Holds the centre x of each bar, filled by paintComponent. It has 100 zero entries until the
	 * first paint.
	 */
	public int[] xvals = new int[100];
	
	@Override
	public void paintComponent (Graphics g) {
		int flag = RuntimeFlags.flag;
		try {
		painted = false;
		Dimension size = getSize();
		Graphics2D g2 = (Graphics2D)g;
		g2.setColor(backgroundColor);
		g2.fillRect(0,0,size.width,size.height);
		if (data==null)return;
		
		int leftmargin=90;
		int margin=40;
		// The gap per bar spreads the width left of the 90-pixel axis margin over all counts. For
		// example, width 590 with 10 counts gives 50, and the result is never below 5.
		int space=(size.width-leftmargin)/data.counts.length;
		space=Math.max(space,5);
		
		int w=space-3;
		// An odd bar width lets the bar sit centred on pos with halfbar pixels on each side. For
		// example, space 51 gives w 49, halfbar 24 and offset 2; w+offset always equals space.
		if (w%2==0)w++;
		int previousXOfText=-9999;
		int halfbar=w/2;
		int offset=(space-w);
		int maxarray=data.getMax();
		int maxval=10;
		// The loop finds the smallest power of ten that is at least the largest count, starting
		// from 10. A maximum of 345 gives 1000.
		while (maxarray>maxval) {
			maxval*=10;
			if (flag!=0) return;
		}
		int yzero=size.height-margin;
		final int space_y=7;
		int top=yzero-space_y;
		// yunit is negative, so larger counts go up the screen. For example, with height 300,
		// yzero is 260 and top is 253, and maxval 1000 gives yunit -82. A count of 1 then maps to
		// y 253 and 1000 maps to y 7.
		double yunit=(double)(space_y-top)/Math.log10(maxval);
		double yoffset=top;
		int stringHeight = g2.getFontMetrics().getHeight();
		
		// Draws a grid line and a label at each power of ten, from 1 up to maxval.
		for (int i=1; i<=maxval; i*=10) {
			double y0 = (Math.log10(i))*yunit+yoffset;
			int y=(int)y0;
			g2.setColor(Color.LIGHT_GRAY); 
			g2.drawLine(leftmargin, y, size.width, y);
			String s=Integer.toString(i);
			int l = g2.getFontMetrics().stringWidth(s);	
			g2.setColor(Color.black); 
			g2.drawString(s,leftmargin-l-3,y+4);
			if (flag!=0) break;
		}
		if (flag==0) {
		g2.setColor(Color.LIGHT_GRAY); 
		g2.drawLine(leftmargin,0,leftmargin, yzero);
		g2.drawLine(leftmargin, yzero, size.width, yzero);
		}
		int pos;
		if (flag!=0) {
			pos=xvals.length+data.counts.length;
		} else {
		// xvals is resized to one slot per count so that mouseMoved searches only the current
		// bars.
		if (xvals.length!=data.counts.length) {
			xvals=new int[data.counts.length];
			}
			pos=leftmargin+1+space/2;
		}
			for (int i=0; i<data.counts.length; ++i) {
				xvals[i]=pos;
				if (flag!=0) {
					painted=true;
					return;
				}
				// bars are only drawn for counts that have a logarithm
				if (data.counts[i]>=1) {
				double y0 = (Math.log10(data.counts[i]))*yunit+yoffset;
				int y=(int)y0;
				g2.setColor(Color.BLUE);
				for (int j=-halfbar; j<=halfbar; ++j) 
				g2.drawLine(pos+j, yzero, pos+j, y); 
				}
				String s=Integer.toString(i+1);
				int l = g2.getFontMetrics().stringWidth(s);	
				int sx=pos-l/2;
				// The 1-based index label is skipped if it would start within 12 pixels of the
				// previous label's end, so labels do not overlap on narrow bars.
				if (sx>previousXOfText) {
			              g2.setColor(Color.black); 
			              g2.drawString(s,sx ,yzero+2+stringHeight);
			              previousXOfText=sx+l+12;
				}
			        pos+=w+offset;
			     }
		g2.setColor(Color.black);	
		g2.drawString(xAxisTitle, size.width/2,size.height-3);
			    
		painted  = true;
		return;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		}

	
}
