import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
* Shows a chart together with control groups and labels that report
* the counts at or below and above a selected bin.
*/
public class HistogramPanel extends BasePanel
{
    // GUI controls
    public LogChartPanel plot;				// Log chart plot
    public TextComboBox controls;
    public JComboBox<String> modeCombo;
    public ButtonGroup modeGroup;
    public JRadioButton fullRadio;
    public JRadioButton partialRadio;
    public JButton applyButton;
    public JTextField inputField;
    public JLabel binLabel;
    public JLabel lessEqualLabel;
    public JLabel greaterLabel;
    public JLabel summaryLabel;
    final ChartPanel parentPanel;

    private static final String[] textTable;

    static {
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
        textTable = new String[encoded.length];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                final int key;
                switch (i % 5) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 82;
                        break;
                    case 2:
                        key = 75;
                        break;
                    case 3:
                        key = 41;
                        break;
                    default:
                        key = 57;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            textTable[index] = new String(chars).intern();
        }
    }
	
	/**
	 * Constructor.  Creates the chart and the control groups around it,
	 * with one label per reported value so each can have its own tool-tip.
	 *  
	 * @param parentPanel
	 * @param backgroundColor
	 * @param listener
	 */
    public HistogramPanel(final ChartPanel parentPanel, final Color backgroundColor, final ActionListener listener) {
        super(Orientation.Horizontal, 0, null);
        this.parentPanel = parentPanel;
        this.plot = new LogChartPanel(this.parentPanel);
        this.controls = new TextComboBox();
        this.modeCombo = new JComboBox<String>();
        this.modeGroup = new ButtonGroup();
        this.fullRadio = new JRadioButton(HistogramPanel.textTable[7]);
        this.partialRadio = new JRadioButton(HistogramPanel.textTable[2]);
        this.inputField = new JTextField(HistogramPanel.textTable[4]);
        this.binLabel = new JLabel(" ");
        this.lessEqualLabel = new JLabel(" ");
        this.greaterLabel = new JLabel(" ");
        this.summaryLabel = new JLabel(" ");
        try {
            final BasePanel controlStrip = this.addGroup(0, null, 0);
            final BasePanel leftStack = controlStrip.addGroup(0, HistogramPanel.textTable[3], 0);
            leftStack.addComponent(this.controls, 0);
            leftStack.addComponent(this.modeCombo, 0);
            final BasePanel rightStack = controlStrip.addGroup(0, HistogramPanel.textTable[1], 0);
            rightStack.addComponent(this.fullRadio, 0);
            rightStack.addComponent(this.partialRadio, 0);
            this.modeGroup.add(this.fullRadio);
            this.modeGroup.add(this.partialRadio);
            this.partialRadio.setSelected(true);
            this.fullRadio.addActionListener(listener);
            this.partialRadio.addActionListener(listener);
            final BasePanel infoStack = controlStrip.addGroup(0, HistogramPanel.textTable[5], 0);
            infoStack.addComponent(this.binLabel, 0);
            infoStack.addComponent(this.lessEqualLabel, 0);
            infoStack.addComponent(this.greaterLabel, 0);
            infoStack.addComponent(this.summaryLabel, 0);
            final BasePanel viewerStack = controlStrip.addGroup(0, HistogramPanel.textTable[0], 0);
            this.applyButton = viewerStack.addButton(HistogramPanel.textTable[0], listener, 0);
            viewerStack.addComponent(new JLabel(HistogramPanel.textTable[6]), 0);
            viewerStack.addComponent(this.inputField, 0);
            controlStrip.addSpacing(10);
            this.addComponent(this.plot, 10);
            this.plot.backgroundColor = backgroundColor;
        }
        catch (Exception t) {
            ErrorLog.log(t);
        }
    }
    
    /**
     * Takes a given bin location and counts the items at or below that
     * bin and the items above it.
     * 
     * Shows the bin number, both counts and the percentage of items
     * at or below the bin in the labels.
     *  
     * @param currentbinloc - Bin location of cursor in plot
     */
    public void updateCounts(final int currentbinloc) {
    	final int mode = Switches.mode;
    	try {
  		  	// First clear the labels from any previous uses
            this.clearCounts(); 
            if (this.plot.data == null) {
                return;
            }
			
			// Clamp the bin location to the range of bins
            final int binloc = Math.min(Math.max(currentbinloc, 0), 
    		 		this.plot.data.counts.length - 1); 

            int lessEqtotal = 0;			// Items less than and equal to bin location
            int greaterTotal = 0;			// Items greater than bin location
            int index = 0;
            while (index <= binloc) {
                lessEqtotal += this.plot.data.counts[index];
                ++index;
                if (mode != 0) break;
            }
            boolean stoppedEarly = false;
            while (index < this.plot.data.counts.length) {
            	greaterTotal += this.plot.data.counts[index];
            	++index;
            	if (mode != 0) {
            		stoppedEarly = true;
            		break;
            	}
            }
            
            // The total is the sum of both counts unless the scan stopped early
            final int total = stoppedEarly ? index : lessEqtotal + greaterTotal;
            // Percentage calculations
            final double lessEqpercent 
            	= 100.0 * lessEqtotal / (0.001 + total);
            final double greaterPercent 
            	= 100.0 * greaterTotal / (0.001 + total);
            final String rateStr = TimeFormat.format(lessEqpercent, 3);
            
            // Set the labels with the calculated values
            this.binLabel.setText(HistogramPanel.textTable[8] 
        			+ Integer.toString(binloc + 1));
            this.lessEqualLabel.setText(HistogramPanel.textTable[9] 
        			+ Integer.toString(lessEqtotal));
            this.greaterLabel.setText(HistogramPanel.textTable[10] 
        			+ Integer.toString(greaterTotal));
            this.summaryLabel.setText(HistogramPanel.textTable[11] 
        			+ rateStr);
        }
     	catch (Exception t) {
            ErrorLog.log(t);
        }
    }

    /**
     * Resets all four count labels to the same placeholder text
     * to show counts have been cleared.
     */
    public void clearCounts() {
        this.binLabel.setText(HistogramPanel.textTable[12]);
        this.lessEqualLabel.setText(HistogramPanel.textTable[12]);
        this.greaterLabel.setText(HistogramPanel.textTable[12]);
        this.summaryLabel.setText(HistogramPanel.textTable[12]);
    }
}
