/*
 * A bare holder of public fields with no checks; callers fill and read each field directly.
 */
import java.awt.Color;

// An overlay of the NameRegistry: its name, colour, value (the line width) and style
public class ColorEntry
{
	public String name;
	public Color color;
	public int value;
	public EntryStyle style;
}
