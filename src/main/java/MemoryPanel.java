/*
 * Shows free heap memory in a row of bevelled labels, refreshed by a Swing timer every five
 * seconds. The constructor creates the labels and then starts the timer. On each tick,
 * actionPerformed asks for a garbage collection and reads free memory in units of 1,000,000 bytes.
 * It formats that value into the first label and colors it red under 50 or blue otherwise, while
 * the TextComboBox flag is off.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.Timer;

public class MemoryPanel extends BasePanel implements ActionListener
{
	/**
	 * Fires every 5000 ms with this panel as its listener; started only after the label loop
	 * finishes.
	 */
	protected Timer refreshTimer;
	/**
	 * Only index 0 is ever updated, so the panel needs n of at least 1 for a refresh to show
	 * anything.
	 */
	protected ArrayList<JLabel> memoryLabels;

	private static final String format;

	static
	{
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int i = 0;
        // XORs each character with a key that cycles through five values by position, then interns
        // the result.
        while (length > i) {
            final char c = chars[i];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 55;
                    break;
                }
                case 1: {
                    key = 89;
                    break;
                }
                case 2: {
                    key = 19;
                    break;
                }
                case 3: {
                    key = 3;
                    break;
                }
                default: {
                    key = 63;
                    break;
                }
            }
            chars[i] = (char)(c ^ key);
            ++i;
        }
        format = new String(chars).intern();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param n number of labels to create
	 */
	public MemoryPanel(final int n) {
		super(Orientation.Horizontal, 0, null);
		this.refreshTimer = new Timer(5000, this);
		this.memoryLabels = new ArrayList<JLabel>();
		final boolean flag = TextComboBox.enabled;
		try {
			for (int i = 0; i < n; ++i) {
				final JLabel label = new JLabel();
				label.setBorder(BorderFactory.createRaisedBevelBorder());
				this.addComponent(label, 8);
				this.memoryLabels.add(label);
				// With the flag set, the constructor returns after the first label and the timer
				// is never started.
				if (flag) {
					return;
				}
			}
			this.refreshTimer.start();
		}
		catch (Exception t) {
			ErrorLog.log(t);
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(final ActionEvent actionEvent) {
		final boolean flag = TextComboBox.enabled;
		try {
			// Only the timer's ticks refresh the label; events from any other source are ignored.
			if (actionEvent.getSource() != this.refreshTimer) {
				return;
			}
			System.currentTimeMillis();
			// Asks for a collection first, so memory held by unreachable objects is more likely
			// counted as free.
			System.gc();
			System.currentTimeMillis();
			// Integer division: 49,999,999 free bytes gives 49, which is under 50 and turns the
			// label red.
			final long freeMemory = Runtime.getRuntime().freeMemory() / 1000000L;
			final String text = String.format(MemoryPanel.format, freeMemory);
			// Throws when the panel was built with n = 0; the exception is caught and logged
			// below.
			final JLabel label = this.memoryLabels.get(0);
			if (!flag) {
				label.setText(text);
				if (freeMemory < 50L) {
					this.memoryLabels.get(0).setForeground(Color.red);
					return;
				}
			}
			this.memoryLabels.get(0).setForeground(Color.blue);
		}
		catch (Exception t) {
			ErrorLog.log(t);
		}
	}
}
