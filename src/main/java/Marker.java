import java.awt.Color;

// A station that a MarkerLayer marks: the station's id and the colour of its dot
public class Marker
{
	public int id;
	public Color color;

	/**
	 * id starts at 0 and color at null until the caller sets them.
	 */
	public Marker(MarkerLayer layer)
	{
	}
}
