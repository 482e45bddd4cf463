// What a view is hosted for: the name it is shown under
public class ViewHost
{
	public String name;

	public ViewHost(String name)
	{
		this.name = name;
	}

	// The project's tables as the hosted views read them
	public Chart getChart()
	{
		// Asks the context singleton on each call, so the chart returned follows the context.
		return AppContext.getInstance().getChart();
	}
}
