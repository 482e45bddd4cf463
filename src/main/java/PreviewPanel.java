/*
The picks of the session that SettingsDialog previews: the Viewer, hosted under no name
*/

public class PreviewPanel extends Viewer
{
	public PreviewPanel(Session session)
	{
		// Each preview makes its own ViewHost and shares it with nothing else.
		super(new ViewHost(""), session);
	}
}
