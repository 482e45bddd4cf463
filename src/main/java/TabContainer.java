import javax.swing.JTabbedPane;

// The tabs of an editor's views
public class TabContainer extends JTabbedPane
{
}
