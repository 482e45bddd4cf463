/*
 * Builds BasicStrokes for plot lines and the default style entry for a colour.
 */
import java.awt.BasicStroke;
import java.awt.Color;

// The strokes of the plots
public class Styles
{
	public static final BasicStroke outline = new BasicStroke(1);

	// A line of the width in the style
	public static BasicStroke stroke(int width, EntryStyle style)
	{
		// Widths below 1 draw as 1.
		float w = Math.max(width, 1);
		// Dash lengths scale with the width: width 3 dashed gives 12 on, 6 off; dotted gives 3 on,
		// 6 off; any other style is solid.
		float[] dashes = style == EntryStyle.Dashed ? new float[] { 4 * w, 2 * w } : style == EntryStyle.Dotted ? new float[] { w, 2 * w } : null;
		// Butt caps, mitre joins with a limit of 10, and the dash pattern starting at its
		// beginning.
		return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dashes, 0);
	}

	// The style of a plot row drawn in the colour: a solid line of width 2
	public static ColorEntry forColor(Color color)
	{
		ColorEntry entry = new ColorEntry();
		entry.color = color;
		entry.value = 2;
		entry.style = EntryStyle.Solid;
		return entry;
	}
}
