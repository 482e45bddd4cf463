/*
 * Builds a square grid over the dataset's X/Y coordinates and, for every grid cell, estimates a
 * robust mean of one band's positive values in successive depth bins. accepts drives a fixed
 * order: accumulateCounts fills cells with hit counts and maxima, prepareBins marks dense cells
 * and sizes the bins, then five accumulateWeights passes reweight each sample against the cell's
 * current bin mean with a narrowing sigma. The cells map, binSigma, cellSize and binSize are
 * shared across these steps. Afterwards each dense cell's well-populated bins become a
 * depth-to-mean series in Settings, and an event announces the change.
 */
import java.util.ArrayList;

public class RasterGridTask extends PersistentItem {

	/**
	 * Grid cells keyed by integer grid indices, created lazily by cellAt.
	 */
	protected CellList<GridCell> cells = new CellList<>();
	protected String bandName = "";
	protected double cellSize = 5000, binSize = 1000;
	/**
	 * One sigma per depth bin, allocated by prepareBins; accumulateWeights indexes it by depth
	 * bin, so it must exist first.
	 */
	protected double[] binSigma;

	// texts are kept XOR-encoded and decoded once at class load
	private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("") };

	/**
	 * Each char is XORed with a key that cycles every five positions, and the result is interned.
	 */
	private static String decode(final String s) {
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 116;
				break;
			case 1:
				key = 21;
				break;
			case 2:
				key = 97;
				break;
			case 3:
				key = 59;
				break;
			default:
				key = 125;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public RasterGridTask() {
		this.visible = true;
		this.label = strings[0];
		this.selected = true;
		this.width = 512;
	}

	/**
	 * Snaps a coordinate to the nearest grid node, e.g. cellSize 5000 and x 12600 round to index
	 * 3, so the cell's x is 15000. A missing cell is created and stored, so repeated calls for
	 * nearby points share one cell; on any exception it logs and returns null.
	 */
	protected GridCell cellAt(double x, double y) {
		try {
			final int X = (int) Math.round(x / cellSize);
			final int Y = (int) Math.round(y / cellSize);

			if (!cells.contains(X, Y)) {
				final GridCell c = new GridCell(this);
				c.x = X * cellSize;
				c.y = Y * cellSize;
				cells.put(c, X, Y);
				return c;
			} else
				return cells.get(X, Y);

		} catch (final Exception ex) {
			ErrorLog.log(ex);
			return null;
		}
	}

	/**
	 * Only rows whose band value is above zero count; progress is reported every 100,000 rows,
	 * starting at row 0.
	 */
	protected boolean accumulateCounts(final ProgressListener listener) {
		try {
			listener.setMessage(strings[1]);
			final LightHeaderedFile input = AppContext.instance().orientation().dataset();
			final LightHeaderedFile data = Data.reader;
			final int band = input.columnIndex(bandName);

			for (long row = 0; row < input.rowCount(); row++) {
				final float magnitude = input.value(row, band);
				if (magnitude > 0) {
					final double x = data.coordinate(row, Data.colX);
					final double y = data.coordinate(row, Data.colY);
					final double depth = data.depth(row, Data.colDepth);
					final GridCell cell = cellAt(x, y);
					cell.hits++;
					cell.maxDepth = Math.max(cell.maxDepth, depth);
					cell.maxMagnitude = Math.max(cell.maxMagnitude, magnitude);
				}
				if (row % 100_000 == 0)
					listener.setProgress(100.0 * row / input.rowCount());
			}
			return true;
		} catch (final Exception ex) {
			ErrorLog.log(ex);
			this.description = ex.getMessage();
			this.enabled = true;
			return false;
		}
	}

	protected boolean accumulateWeights(final ProgressListener listener) {
		try {
			final LightHeaderedFile input = AppContext.instance().orientation().dataset();
			final LightHeaderedFile data = Data.reader;
			final int band = input.columnIndex(bandName);
			// The list is taken before the pass; every cell gets reset before recounting and
			// finish after it.
			final ArrayList<GridCell> list = cells.toList();

			for (final GridCell cell : list)
				cell.reset();

			for (long row = 0; row < input.rowCount(); row++) {
				final float magnitude = input.value(row, band);
				if (magnitude > 0) {
					final double x = data.coordinate(row, Data.colX);
					final double y = data.coordinate(row, Data.colY);
					final double depth = data.depth(row, Data.colDepth);
					final GridCell cell = cellAt(x, y);
					if (cell.dense) {
						// Truncating division picks the bin, e.g. depth 4500 with binSize 1000
						// gives bin 4.
						final int bin = (int) (depth / binSize);
						final double b = binSigma[bin];
						// The weight s = 1/(1+A²) shrinks with distance from the bin mean in sigma
						// units: magnitude 10, mean 8, sigma 2 gives A 1 and s 0.5.
						final double A = Math.abs(magnitude - cell.mean[bin]) / b;
						final double s = 1d / (1d + A * A);
						cell.binHits[bin]++;
						cell.weightedSum[bin] += s * magnitude;
						cell.weightSum[bin] += s;
					}
					cell.hits++;
					cell.maxDepth = Math.max(cell.maxDepth, depth);
					cell.maxMagnitude = Math.max(cell.maxMagnitude, magnitude);
				}
				if (row % 100_000 == 0)
					listener.setProgress(100.0 * row / input.rowCount());
			}

			for (final GridCell cell : list)
				cell.finish();

			return true;
		} catch (final Exception ex) {
			ErrorLog.log(ex);
			this.description = ex.getMessage();
			this.enabled = true;
			return false;
		}
	}

	/**
	 * Fails unless some cell has at least 3000 hits.
	 */
	protected boolean prepareBins() {
		try {
			double maxDepth = 0, maxMagnitude = 0;
			int minHitsPerBigCell = 3000, maxHitsPerBigCell = 0;
			final ArrayList<GridCell> list = cells.toList();
			for (final GridCell cell : list) {
				maxDepth = Math.max(maxDepth, cell.maxDepth);
				maxMagnitude = Math.max(maxMagnitude, cell.maxMagnitude);
				maxHitsPerBigCell = Math.max(maxHitsPerBigCell, cell.hits);
				System.out.println(String.format(strings[6], (int) cell.x, (int) cell.y, cell.hits,
						(int) cell.maxDepth, (int) cell.maxMagnitude));
			}

			if (maxHitsPerBigCell < minHitsPerBigCell) {
				description = strings[7];
				enabled = true;
				return false;
			}

			// The density threshold is a third of the busiest cell but never below 3000: 12000 max
			// hits gives 4000, 6000 gives 3000.
			final int hitsPerBigCell = Math.max(minHitsPerBigCell, maxHitsPerBigCell / 3);
			// Depth 4500 with binSize 1000 gives 6 bins, indices 0 to 5, leaving room above the
			// deepest truncated bin.
			final int numberOfBins = 2 + (int) (maxDepth / binSize);

			for (final GridCell cell : list) {
				cell.dense = cell.hits >= hitsPerBigCell;
				cell.allocate(numberOfBins);
			}
			binSigma = new double[numberOfBins];

			return true;
		} catch (final Exception ex) {
			ErrorLog.log(ex);
			this.description = ex.getMessage();
			this.enabled = true;
			return false;
		}
	}

	@Override
	public boolean accepts(final ProgressListener listener) {
		try {
			// Cell size is clamped by mode: a stored 500 becomes 1000 in enabled mode, where bins
			// are 1000 deep; otherwise the range is 200 to 3000 with 300-deep bins.
			bandName = xmlState.get(strings[4], strings[5]);
			cellSize = xmlState.get(strings[2], 1000d);
			final AppContext app = AppContext.instance();
			if (app.isEnabledMode()) {
				cellSize = Math.max(cellSize, 1000.0);
				cellSize = Math.min(cellSize, 10000);
				binSize = 1000.0;
			} else {
				cellSize = Math.max(cellSize, 200.0);
				cellSize = Math.min(cellSize, 3000);
				binSize = 300.0;
			}

			if (!accumulateCounts(listener))
				return false;
			if (!prepareBins())
				return false;
			final int iterations = 5;
			for (int i = 1; i <= iterations; i++) {
				listener.setMessage(String.format(strings[3], i, iterations));
				if (i == 1)
					for (int bin = 0; bin < binSigma.length; bin++)
						binSigma[bin] = 10_000_000; // reset on first iteration
				else {
					// Later sigmas grow with bin index and shrink per pass: pass 2 with 10 bins
					// gives 55 for bin 0 and 280 for bin 9.
					final double desired = 500.0 / i;
					for (int bin = 0; bin < binSigma.length; bin++)
						binSigma[bin] = 30 + (bin + 1) * desired / binSigma.length;
				}
				if (!accumulateWeights(listener))
					return false;
			}

			final Settings settings = Settings.getInstance();
			settings.clear();
			// These arrays are reused for every cell; only the first count entries are filled and
			// passed on.
			final float[] x = new float[binSigma.length];
			final float[] y = new float[binSigma.length];

			for (final GridCell cell : cells.toList())
				if (cell.dense) {
					int count = 0;
					for (int bin = 0; bin < binSigma.length; bin++)
						if (cell.binHits[bin] > 30) {
							x[count] = (bin + 0.5f) * (float) binSize;
							y[count] = (float) cell.mean[bin];
							count++;
						}
					if (count > 0) {
						// The point is added before its series, and cells with no qualifying bin
						// add nothing.
						settings.addPoint(cell.x, cell.y);
						settings.setSeries(count, x, y);
					}
				}

			settings.applyStyle(app.currentStyle());
			EventBus.post(AppEvent.MoveoutTrendModified, null, null);
			return true;
		} catch (final Exception ex) {
			ErrorLog.log(ex);
			this.description = ex.getMessage();
			this.enabled = true;
			return false;
		}
	}
}
