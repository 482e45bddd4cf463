import javax.swing.JComboBox;

// A chooser of one text among several
public class DebugFlags4 extends JComboBox<String>
{
}
