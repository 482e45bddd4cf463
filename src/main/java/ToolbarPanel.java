import javax.swing.JPanel;

// The strip along the top of a view that holds its name and notes
public class ToolbarPanel extends JPanel
{
}
