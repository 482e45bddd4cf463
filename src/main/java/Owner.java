/*
 * Chooses the table a session hosts by the session's name: a session named Project.SECONDARY gets
 * the secondary table, and any other name gets the primary. The panel then makes its BufferGroup
 * over itself and shows the chosen table in an InfoTabPanel that fills the centre.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;

/*
The summary of a session: the rows of the open project's table that the session
hosts (its primary table), and the buffer group over them
*/

public class Owner extends JPanel
{
	public DataTable data;
	public ViewHost session;
	protected BufferGroup group;

	public Owner(ViewHost session)
	{
		super(new BorderLayout());
		this.session = session;
		AppContext context = AppContext.getInstance();
		data = Project.SECONDARY.equals(session.name) ? context.getSecondaryTable() : context.getPrimaryTable();
		group = new BufferGroup(this);
		add(new InfoTabPanel(data), BorderLayout.CENTER);
	}
}
