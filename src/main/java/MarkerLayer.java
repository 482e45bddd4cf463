/*
 * Draws a list of colored circular markers over a plot, each placed at the x and y values of the
 * table row its id maps to. The layer's title picks either the primary or the secondary table and
 * index from the application context at paint time. Markers are added one at a time by id and
 * color and cleared all at once, and every paint on pass 0 redraws all of them.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class MarkerLayer implements Drawable {

	public void clear() {
		markers.clear();
	}

	/**
	 * Markers in insertion order; paint draws them in this order, so later ones overlap earlier
	 * ones, and duplicate ids are kept and drawn on top of each other.
	 */
	protected ArrayList<Marker> markers = new ArrayList<Marker>();
	protected String title;
	protected String fullName;

	/**
	 * Appends a marker with the given row id and fill color; no check is made against existing
	 * ids.
	 */
	public void addMarker(int n, Color c) {
		Marker m = new Marker(this);
		m.id = n;
		m.color = c;
		markers.add(m);
	}

	public MarkerLayer(String name) {
		this.title = name;
		this.fullName = name + strings[4];
	}

	@Override
	public boolean isEditable(int n) {
		return false;
	}

	@Override
	public int getLayer(int n) {
		return 0;
	}

	@Override
	public void paint(PaintContext pc, int mode) {
		try {
			// Only the first paint pass draws; any other pass returns without drawing.
			if (pc.pass != 0) {
				return;
			}
			Bounds pb = pc.bounds;
			Graphics2D g = pc.graphics;
			double widthx = pb.getScaleX();
			double minx = pb.getOffsetX();
			double widthy = pb.getScaleY();
			double miny = pb.getOffsetY();

			DataTable dt = null;
			IndexLookup il = null;

			// The title, compared without case, selects the data source. The second test runs
			// last, so if both matched, the primary table would win; a title matching neither
			// leaves dt null and nothing is drawn.
			if (title.equalsIgnoreCase(strings[3])) {
				dt = AppContext.getInstance().getSecondaryTable();
				il = AppContext.getInstance().getSecondaryIndex();
			}

			if (title.equalsIgnoreCase(strings[1])) {
				dt = AppContext.getInstance().getPrimaryTable();
				il = AppContext.getInstance().getPrimaryIndex();
			}

			if (dt == null) return;

			int pointSize = 0;

			dt.columnIndex(fullName);
			int xCol = dt.columnIndex(strings[2]);
			int yCol = dt.columnIndex(strings[0]);

			// Diameter follows the horizontal scale and is clamped to 13..33 pixels: with a scale
			// of 0.3, normal resolution gives 18, while high resolution gives 61, which is cut to
			// 33.
			if (AppContext.getInstance().isHighResolution()) pointSize = (int)(205 * widthx);
			else pointSize = (int)(60 * widthx);

			pointSize = Math.min(Math.max(pointSize, 13), 33);

			// Half the diameter centers the oval on the point; for an odd size such as 13, integer
			// division gives 6.
			int halfPointSize = pointSize / 2;

			
			g.setStroke(Styles.outline);

			for (Marker m : markers) {
				// Markers whose id has no row in the index are skipped rather than failing.
				if (il.contains(m.id)) {
					int r = il.get(m.id);

					double xcoord = dt.getDouble(r, xCol);
					double ycoord = dt.getDouble(r, yCol);

					// Data values become pixels as scale times value plus offset, truncated toward
					// zero by the int cast.
					int midx = (int)(widthx * xcoord + minx);
					int ypos = (int)(widthy * ycoord + miny);

					g.setColor(m.color);

					// Filled in the marker color, then outlined in black with the stroke set
					// above.
					g.fillOval(midx - halfPointSize, ypos - halfPointSize, pointSize, pointSize);
					g.setColor(Color.BLACK);
					g.drawOval(midx - halfPointSize, ypos - halfPointSize, pointSize, pointSize);
				}
			}
		}
		catch (Exception e) {
			// Any failure while drawing is logged, and the rest of this paint is abandoned.
			ErrorLog.log(e);
		}
	}


	@Override
	public void collectPoints(ValueList e1, ValueList e2, int n) {
	}

	@Override
	public void init(ValueList e, int n) {
	}

	private static final String[] strings;

	static {
		// Fills the five lookup strings: each source string has its characters XORed with a key
		// that repeats every five positions and is then interned. The state variable t then picks
		// the next slot, from 0 up to 4, where the loop stops.
		String[] a = new String[5];
		String[] b = a;
		int i = 0;
		String s = "";
		int t = -1;
		while (true) {
			int v = t;
			char[] c = s.toCharArray();
			for (int j = 0, d = c.length; j < d; j++) {
				int k;
				switch (j % 5) {
					case 0:
						k = 93;
						break;
					case 1:
						k = 94;
						break;
					case 2:
						k = 63;
						break;
					case 3:
						k = 93;
						break;
					default:
						k = 88;
						break;
				}
				c[j] ^= k;
			}
			String w = new String(c).intern();
			switch (v) {
				case 0:
					b[i] = w;
					b = a;
					i = 2;
					s = "";
					t = 1;
					continue;
				case 1:
					b[i] = w;
					b = a;
					i = 3;
					s = "";
					t = 2;
					continue;
				case 2:
					b[i] = w;
					b = a;
					i = 4;
					s = "";
					t = 3;
					continue;
				case 3:
					b[i] = w;
					break;
				default:
					b[i] = w;
					b = a;
					i = 1;
					s = "";
					t = 0;
					continue;
			}
			break;
		}
		strings = a;
	}
}
