/*
 * Maps a scroll bar whose integer model spans 0 to 10000 onto a double range from minimum to
 * maximum. setScrollRange turns a visible window into a value and extent, and then allows events.
 * User moves are turned back into a range and reported to a RangeListener held through a
 * WeakReference, so the bar does not keep the listener alive. The constructor registers itself and
 * stores the listener only when BaseGroup.mode is 0.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

///
/// JScrollBar wrapper
///
public class WeakScrollBar extends JScrollBar implements AdjustmentListener {

	protected int orientationUnused;
	/**
	 * Starts true, so no range is reported until setScrollRange has completed.
	 */
	public boolean suppressEvents = true;
	protected double minimum = 0;
	protected double maximum = 110;

	public WeakScrollBar (int orientation, RangeListener listener)
	{
		super (orientation);
		
		try {
			if (BaseGroup.mode == 0) {
				{
					if (listener != null)
					{
						this.listener = new WeakReference<RangeListener> (listener);
					}
				}
				addAdjustmentListener (this);
				this.setEnabled (false);
			}
		} catch (Exception e) {
			ErrorLog.log (e);
		}

	}

	@Override
	public void adjustmentValueChanged (AdjustmentEvent event)
	{
		try {
			if (suppressEvents) return;
			
			int visibleAmount = getVisibleAmount();
			
			// An extent this close to the full 10000 is treated as showing everything, and the bar
			// is reset.
			if (visibleAmount > 99998)
			{
				reset ();
				return;
			}
			
			double ourVisibleAmount = (visibleAmount * (maximum - minimum)) / 10000.;
		
			// Example with minimum 0, maximum 110 and a window of 55: an extent of 5000 gives (110
			// - 55) / 5000 = 0.011 per unit, so value 2000 maps to a start of 22 and an end of 22
			// + 55 = 77.
			double rangePerVisiblePixel = (maximum - minimum - (visibleEnd - visibleStart)) / (10000 - visibleAmount);
		
			double rangeStart;
			
			{
				rangeStart = (rangePerVisiblePixel * getValue ()) + minimum;
			}
			
			{
				RangeListener listener;
				{
					Object tempListenerObject = this.listener;
					{
						if (tempListenerObject != null)
						{
							tempListenerObject = this.listener.get();
						}
					}
					listener = (RangeListener)tempListenerObject;
				}		
				{
					// Returns quietly when no listener was given or it has been collected.
					if (listener == null) return;
				}
		
				listener.rangeChanged (this, this.getOrientation(), rangeStart, rangeStart + ourVisibleAmount);
			}
		} catch (Exception e) {
			ErrorLog.log (e);
		}
	}

		
	public void reset ()
	{
		try {
			// Events are suppressed before setValues so the programmatic change is not reported as
			// a scroll.
			suppressEvents = true;
			setValues (0, 10000, 0, 10000);
			this.setEnabled (false);
		} catch (Exception e) {
			ErrorLog.log (e);
		}
	}
	
	public void setScrollRange (double minimum, double maximum, double visibleStart, double visibleEnd)
	{
		try {
			suppressEvents = true;
				
			{
				visibleStart = Math.max (visibleStart, minimum);
				visibleEnd = Math.min (visibleEnd, maximum);
			}

			this.minimum = minimum;
			this.maximum = maximum;
			this.visibleStart = visibleStart;
			this.visibleEnd = visibleEnd;
		
			// the scroll bar model always spans 0..10000
			double visibleAmount = 0.;
			{
				double visibleRange = visibleEnd - visibleStart;
				double totalRange = maximum - minimum;
				// A window that covers the whole range leaves nothing to scroll, so the bar is
				// reset and disabled.
				if (visibleRange >= totalRange) 
				{
					reset();
					return;
				}
				
				visibleAmount = (10000 *(visibleEnd - visibleStart)) / (maximum - minimum);
			}
		
			double rangePerVisiblePixel = (10000 - visibleAmount) / ((maximum - minimum) - (visibleEnd - visibleStart));
		
			double value = 0;
			
			{
				// This works out to units per range times (visibleStart - minimum). For example,
				// minimum 0, maximum 110 and a window of 22 to 77 give an extent of 5000, 5000 /
				// 55 units per range, and a value of 2000.
				value = (rangePerVisiblePixel * visibleStart) + (value - (rangePerVisiblePixel * minimum));
			}
			
			this.setValues ((int)value, (int)visibleAmount, 0, 10000);
			{
				if (!this.isEnabled()) this.setEnabled (true);
			}
			// Events are enabled only after the model is set, so the setValues call above does not
			// call back into the listener.
			suppressEvents = false;
		} catch (Exception e) {
			ErrorLog.log (e);
			this.setEnabled (false);
		}
	}
	protected double visibleStart = 0;
	protected double visibleEnd = 110;

	protected WeakReference<RangeListener> listener;
}
