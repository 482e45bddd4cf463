// The settings of a view's page (a plot layer)
public class PageSettings
{
	public boolean active;
	/**
	 * The type is Normal unless setType changes it, and active starts false.
	 */
	public LayerType type = LayerType.Normal;

	public void setType(LayerType type)
	{
		this.type = type;
	}
}
