// The settings of a view's page (a plot layer)
public class PageSettings
{
	public boolean active;
}
