import javax.swing.JLabel;

// The line under a view that tells what is in hand
public class StatusPanel extends JLabel
{
}
