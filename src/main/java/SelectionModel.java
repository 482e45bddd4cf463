import javax.swing.DefaultListSelectionModel;

// The traces chosen in a view
public class SelectionModel extends DefaultListSelectionModel
{
}
