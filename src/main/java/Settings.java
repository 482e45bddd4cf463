// The layer calculation's settings, kept in the open project's settings
public class Settings
{
	private static final Settings instance = new Settings();

	public static Settings getInstance()
	{
		return instance;
	}

	// The velocity above the top layer, where a station's top offset column puts it (m/s)
	public double getTopLayerVelocity()
	{
		return Double.parseDouble(AppContext3.getInstance().getSettings().getString("topLayerVelocity", "500"));
	}
}
