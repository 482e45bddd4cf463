// What a view is hosted for: the name it is shown under
public class Host2
{
	public String name;

	public Host2(String name)
	{
		this.name = name;
	}

	// The project's tables as the hosted views read them
	public Chart getChart()
	{
		return AppContext3.getInstance().getChart();
	}
}
