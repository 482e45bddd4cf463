/*
 * Iteratively moves two sets of points so that predicted times between paired points match
 * observed times in a shared dataset. loadTracks creates one point per row of the primary and
 * secondary tables from their stored coordinates. accepts then runs five passes over the dataset,
 * turning each accepted row's residual into a shift for both of its points and applying all shifts
 * at the end of each pass. Finally it stores the points back and announces the changed columns,
 * reporting progress to the listener along the way.
 */
import java.util.ArrayList;

public class TrackAligner extends PersistentItem {

	/**
	 * One point per primary-table row, in row order, so group values read from the dataset are
	 * used directly as list positions.
	 */
	protected ArrayList<TrackPoint> pointsA = new ArrayList<TrackPoint>();
	protected ArrayList<TrackPoint> pointsB = new ArrayList<TrackPoint>();

	public TrackAligner() {
		this.visible = true;
		this.label = strings[6];
		this.selected = true;
		this.width = 512;
		this.active = false;
	}

	/**
	 * Rebuilds both lists from scratch, so calling it again discards earlier moves; each point
	 * starts at its stored origin.
	 */
	protected boolean loadTracks() {
		try {
			pointsA.clear();
			pointsB.clear();
			for (int i = 0; i < Data.primary.table.size(); i++) { // Load A
				TrackPoint t = new TrackPoint(this);
				t.index = i;
				// Sized segmentCount+1 so that segment numbers 1..segmentCount index directly;
				// accepts never writes slot 0.
				t.errorSum = new double[Data.segmentCount+1];
				t.errorCount = new double[Data.segmentCount+1];
				t.originX = Data.primary.xs[i];
				t.originY = Data.primary.ys[i];
				t.x = t.originX;
				t.y = t.originY;
				pointsA.add(t);
			}
			for (int i = 0; i < Data.secondary.table.size(); i++) { // Load B
				TrackPoint t = new TrackPoint(this);
				t.index = i;
				t.errorSum = new double[Data.segmentCount+1];
				t.errorCount = new double[Data.segmentCount+1];
				t.originX = Data.secondary.xs[i];
				t.originY = Data.secondary.ys[i];
				t.x = t.originX;
				t.y = t.originY;
				pointsB.add(t);
			}
			return true;
		}
		catch (Exception e) {
			// On failure, the exception message becomes the description and false is returned.
			ErrorLog.log(e);
			this.description = e.getMessage();
			this.enabled = true;
			return false;
		}
	}

	@Override
	public boolean accepts(ProgressListener pl) {
		try {
			AppContext ac = AppContext.getInstance();
			Data.load(ac);
			FileDataset d = Data.data;
			ArrayList<TrackPoint> tracksA = pointsA;
			ArrayList<TrackPoint> tracksB = pointsB;

			// Two flags read from saved state, both defaulting to false, that are passed to every
			// intercept estimate.
			boolean forceIntercept = xmlState.getBoolean(strings[2], false);
			boolean interceptLine = xmlState.getBoolean(strings[4], false);

			loadTracks();
			long c = 0;
			int iter = 5;
			// Total row visits over all passes, used as the progress denominator: with 200,000
			// rows, max is 1,000,000, and c at 500,000 reports 50.
			double max = ((double)iter) * (d.rowCount());
			for (int p = 0; p < iter; p++) {

				int mod = 50000;
				int rejected = 0;
				// Shift and error totals are cleared each pass, but positions carry over, so each
				// pass refines the one before.
				for (TrackPoint t : tracksB) {
					t.reset();
				}
				for (TrackPoint t : tracksA) {
					t.reset();
				}
				for (int i = 0; i < d.rowCount(); i++) {
					float w = d.getFloat(i, Data.timeColumn);
					int y = d.getInt(i, Data.segmentColumn);
					// rows outside the year range or weight window are only counted for progress
					if (y >= 1 && y <= Data.segmentCount && w >= 5.1F && w < 6000F) {

						int a = d.getInt(i, Data.primaryGroupColumn);
						int b = d.getInt(i, Data.secondaryGroupColumn);

						// Group values index the lists directly; a value outside a list's size
						// throws, and the catch below ends the whole run.
						TrackPoint pointA = tracksA.get(a);
						TrackPoint pointB = tracksB.get(b);

						double x1 = pointA.x;
						double y1 = pointA.y;
						double x2 = pointB.x;
						double y2 = pointB.y;
						double diffx = x2 - x1;
						double diffy = y2 - y1;
						// The tiny added term keeps dist strictly above zero.
						double dist = Math.sqrt((1E-10) + diffx * diffx + diffy * diffy);
						double angle = Math.atan2(diffy, diffx);
						float dtA = Data.primary.rate(y, a);
						float dtB = Data.secondary.rate(y, b);
						// Travel time is 1000 times the distance over the mean of the two rates: a
						// distance of 2 with rates 4 and 6 gives 1000*2/5 = 400.
						float travelTime = 1000.0F * (float)dist / (0.5F * (dtA + dtB));
						float interceptTime = Math.max(Data.primary.estimate(y, a, angle, forceIntercept, interceptLine), 0);
						float interceptTimeB = Math.max(Data.secondary.estimate(y, b, angle, forceIntercept, interceptLine), 0);
						float offset = Data.primary.offsets[a][y];
						// Residual is the observed value plus offset, minus both intercept
						// estimates and the travel time; a positive value means the prediction is
						// too short.
						float e = w + offset - interceptTimeB - interceptTime - travelTime;
						if (e > 20) {
							pointA.outliers++;
							pointB.outliers++;
						}

						// Residuals of size 3000 or more are counted as rejected and add no error
						// or shift.
						if (Math.abs(e) < 3000) {
							pointA.errorSum[y] = pointA.errorSum[y] + Math.abs(e);
							pointA.errorCount[y] = pointA.errorCount[y] + 1;
							pointB.errorSum[y] = pointB.errorSum[y] + Math.abs(e);
							pointB.errorCount[y] = pointB.errorCount[y] + 1;
							double m = 0.001 * e * dtA;
							// The angle points from A to B, so a positive residual moves A away
							// from B and B away from A, lengthening the predicted travel time,
							// while a negative one pulls them together. Each move scales with that
							// point's own rate.
							pointA.shiftX -= m * Math.cos(angle);
							pointA.shiftY -= m * Math.sin(angle);
							pointA.shiftCount += 1;
							double m2 = 0.001 * e * dtB;
							pointB.shiftX += m2 * Math.cos(angle);
							pointB.shiftY += m2 * Math.sin(angle);
							pointB.shiftCount += 1;
						}
						else {
							rejected++;
						}
					}

					// Counted for every row, filtered or not, so c reaches max after the last
					// pass.
					c++;

					if (c % mod == 0) {
						pl.setProgress(100.0 * c / max);
					}
				}
				// Shifts are applied only after the full pass, so every row in a pass sees the
				// same positions.
				for (TrackPoint t : tracksA) {
					t.applyShift();
				}
				for (TrackPoint t : tracksB) {
					t.applyShift();
				}
				// Reports how many rows this pass rejected.
				System.out.println(strings[1] + rejected);
			}
			// Progress resets to zero once the passes finish, before the points are stored.
			pl.setProgress(0.0);
			int stored = 0;
			for (TrackPoint t : tracksA) {
				stored += t.store(Data.primary);
			}
			// Listeners are told about three columns of each table once that table's points are
			// stored.
			ac.getColumnNotifier().columnChanged(Data.primary.table, strings[0]);
			ac.getColumnNotifier().columnChanged(Data.primary.table, strings[5]);
			ac.getColumnNotifier().columnChanged(Data.primary.table, strings[3]);
			for (TrackPoint t : tracksB) {
				stored += t.store(Data.secondary);
			}
			ac.getColumnNotifier().columnChanged(Data.secondary.table, strings[0]);
			ac.getColumnNotifier().columnChanged(Data.secondary.table, strings[5]);
			ac.getColumnNotifier().columnChanged(Data.secondary.table, strings[3]);
			return true;
		}
		catch (Exception e) {
			ErrorLog.log(e);
			this.description = e.getMessage();
			this.enabled = true;
			return false;
		}
	}

	private static final String[] strings;

	static {
		// Fills the seven lookup strings: each source string has its characters XORed with a key
		// that repeats every five positions and is then interned. The state variable t then picks
		// the next slot, from 0 up to 6, where the loop stops.
		String[] a = new String[7];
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
						k = 110;
						break;
					case 1:
						k = 117;
						break;
					case 2:
						k = 13;
						break;
					case 3:
						k = 1;
						break;
					default:
						k = 53;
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
					b = a;
					i = 5;
					s = "";
					t = 4;
					continue;
				case 4:
					b[i] = w;
					b = a;
					i = 6;
					s = "";
					t = 5;
					continue;
				case 5:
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
