/*
 * Exports the workspace table to a text file at path. For each table row whose skip column is
 * false, it loads that row's trace document into one reused DataDocument, optionally rewrites one
 * of its columns with computeLimits, then writes a header line of table values followed by one
 * line per document row. computeLimits evaluates two CurveModels of degree 2 per row and keeps the
 * smallest of three flow-derived candidates. Progress goes to the reporter after every table row,
 * and a set dirty flag ends the run early. path must be assigned before accepts is called.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class CurveExporter extends PersistentItem {

	public String path;
	public boolean useSmoothing = false;
	
	/**
	 * Starts visible and unselected with a width of 512; the label comes from the first text
	 * constant.
	 */
	public CurveExporter() {
		super();
		this.visible = true;
		this.label = strings[0];
		this.selected = false;
		this.width = 512;
		if (AppContext.altMode)
			RuntimeFlags.counter++;
	}

	/**
	 * These three values are copied into both curves' knots on each computeLimits call and are
	 * also the divisors of its three candidates.
	 */
	public double thresholdLow = 3000;
	public double thresholdMid = 6000;
	public double thresholdHigh = 8000;
	/**
	 * baseline is subtracted from each row's column value to give offsets[0], and baseline - floor
	 * gives offsets[1]; with the defaults that second offset is 0 - (-600) = 600.
	 */
	public double baseline = 0;
	public double floor = -600;

	/**
	 * Both curves are reused for every row; only their offsets change inside the row loop.
	 */
	protected CurveModel primaryScale = new CurveModel();
	protected CurveModel secondaryScale = new CurveModel();

	@Override
	protected void onLoaded() {
	}

	/**
	 * Overwrites one column of every row with the smallest of three candidates: low =
	 * 1000*vflow/thresholdLow, while mid and high use their own threshold plus both curves' values
	 * at index 1 and 2. With vflow 6 and the default thresholds the bases are 2.0, 1.0 and 0.75,
	 * so low is kept unless the curve terms bring mid or high below 2.0.
	 */
	protected void computeLimits(DataDocument document) throws Exception {
		try {
			// The knots are reassigned on every call so that changes to the threshold fields take
			// effect.
			primaryScale.degree=2;
			primaryScale.knots[0] = thresholdLow;
			primaryScale.knots[1] = thresholdMid;
			primaryScale.knots[2] = thresholdHigh;

			secondaryScale.degree=2;
			secondaryScale.knots[0] = thresholdLow;
			secondaryScale.knots[1] = thresholdMid;
			secondaryScale.knots[2] = thresholdHigh;
			
			document.getColumns().indexOf(strings[7], strings[4]);
			int p_axialFlow = document.getColumns().indexOf(strings[7], strings[2]);
			document.getColumns().indexOf(strings[1], strings[4]);
			int p_lastFlow = document.getColumns().indexOf(strings[1], strings[2]);
			int p_qflow = document.getColumns().indexOf(strings[6], strings[3]);
			int p_vflow = document.getColumns().indexOf(strings[6], strings[5]);
			
			float low;
			float mid;
			float high;
			for (int i = 0; i < document.size(); i++) {
				Row row = document.getRow(i).getValues();
				
				float vflow = (float)row.getDouble(p_vflow);
				
				// Offsets are set before valueAt so each curve is evaluated with this row's
				// values.
				primaryScale.offsets[0] = row.getDouble(p_lastFlow) - baseline;
				primaryScale.offsets[1] = baseline - floor;
				float primaryMid = (float) primaryScale.valueAt(1);
				float primaryHigh = (float) primaryScale.valueAt(2);

				secondaryScale.offsets[0] = row.getDouble(p_axialFlow) - baseline;
				secondaryScale.offsets[1] = baseline - floor;

				float secondaryMid = (float) secondaryScale.valueAt(1);
				float secondaryHigh = (float) secondaryScale.valueAt(2);

				low = 1000.0F * vflow / (float) thresholdLow;
				mid = 1000.0F * vflow / (float) thresholdMid + primaryMid + secondaryMid;
				high = 1000.0F * vflow / (float) thresholdHigh + primaryHigh + secondaryHigh;
				
				low = Math.min(Math.min(low, mid), high);
				row.setValue(p_qflow, low);
			}
		} catch (Exception ec) {
			// The exception is logged and rethrown, so the handler in accepts also logs it and
			// reports failure.
			ErrorLog.log(ec);
			throw ec;
		}
	}
	
	/**
	 * Returns true only when every pass completes and the file closes; any exception is logged,
	 * its message is stored in description, and false is returned.
	 */
	@Override
	public boolean accepts(ProgressListener reporter) {
		BufferedWriter writer = null;
		try {
			this.xmlState.put(strings[9], strings[6]);
			AppContext ws = AppContext.getInstance();
			DataTable original = ws.getTable();
			int traceCol = original.columnIndex(strings[8]);
	
			int skipCol = original.columnIndex(strings[4]);
			int q1Col = original.columnIndex(strings[15]);
			int q2Col = original.columnIndex(strings[14]);
	
			int axialCol = original.columnIndex(strings[2]);
	
			// -9999 marks an optional column that is absent
			int temp0 = -9999;
			boolean has0 = original.hasColumn(strings[12]);
			if (has0) {
				temp0 = original.columnIndex(strings[12]);
			}
			int rectCol = -9999;
			boolean hasRY = original.hasColumn(strings[11]);
			if (hasRY) {
				rectCol = original.columnIndex(strings[11]);
			}
	
			double progress = 0;
	
			double current = 0;
	
			DataDocument outputDcm = new DataDocument();
	
			// The file at path is created or truncated before any row is read.
			writer = new BufferedWriter(new FileWriter(path));
	
			for (int pass = 0; pass < original.rowCount(); pass++) {
	
				// Rows flagged in the skip column get no output but still advance progress.
				if (!original.getBoolean(pass, skipCol)) {
	
					int v = original.getInt(pass, traceCol);
	
					// One document is reused for every pass and is reset before each load.
					outputDcm.reset(false);
					ws.loadDocument(outputDcm, v, false);
					
					// This runs before the detail lines are written, and the last value on each
					// detail line comes from the same column pair that computeLimits writes, so
					// that value is the recomputed one.
					if (this.useSmoothing)
						computeLimits(outputDcm);
					
	
					writer.write(strings[13]);
					writer.write(Integer.toString(v) + " ");
					writer.write(original.getValue(pass, q1Col) + " ");
	
					writer.write(original.getValue(pass, q2Col) + " ");
	
					writer.write(original.getValue(pass, axialCol) + " ");
	
					// A negative index means the optional column was absent, and the placeholder
					// constant is written in its place.
					if (temp0 >= 0) {
						writer.write(original.getValue(pass, temp0) + " ");
					} 
					
					else
						writer.write(strings[16]);
	
					if (rectCol >= 0) {
						writer.write(original.getValue(pass, rectCol) + " ");
					} else
						writer.write(strings[16]);
	
					writer.newLine();
	
					outputDcm.getColumns().indexOf(strings[7], strings[4]);
					int docAxial = outputDcm.getColumns().indexOf(strings[7], strings[10]);
					int docQ1 = outputDcm.getColumns().indexOf(strings[7], strings[15]);
					int docQ2 = outputDcm.getColumns().indexOf(strings[7], strings[14]);
					int docPressure = outputDcm.getColumns().indexOf(strings[7], strings[2]);
	
					int preRect = outputDcm.getColumns().indexOf(strings[6], strings[3]);
	
					for (int i = 0; i < outputDcm.size(); i++) {
						DataRow row = outputDcm.getRow(i);
	
						// Each document row becomes one line: the axial column read as an integer,
						// then four columns as text, separated by spaces.
						writer.write(strings[17]);
	
						int time = row.getValues().getInt(docAxial);
	
						writer.write(Integer.toString(time) + " ");
						writer.write(row.getValues().getText(docQ1) + " ");
						writer.write(row.getValues().getText(docQ2) + " ");
						writer.write(row.getValues().getText(docPressure) + " ");
	
						writer.write(row.getValues().getText(preRect) + " ");
	
						writer.newLine();
					}
	
				}
				// Progress is computed before the pass counts as done, so with 4 rows the reporter
				// sees 0, 25, 50 and 75.
				progress = 100.0 * (pass) / (original.rowCount());
				reporter.setProgress(progress);
				if (this.dirty) {
					// Once dirty is set, pushing pass past the row count ends the loop after this
					// row for any table with fewer rows than this value.
					pass = 100000000;
				}
			}
			writer.close();
			return true;
		} catch (Exception ec) {
			ErrorLog.log(ec);
			this.description = ec.getMessage();
			this.enabled = true;
			return false;
		} finally {
			try { if (writer != null) writer.close(); } catch (Exception ec) { ErrorLog.log(ec); }
		}
	}

	/** Text constants, stored XOR-encoded and decoded on class load. */
	private static final String strings[];

	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode("") };
	}

	/**
	 * Each character is XORed with one of five keys chosen by its index modulo 5, so applying the
	 * same keys twice restores the input; the result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 41;
				break;
			case 1:
				key = 96;
				break;
			case 2:
				key = 22;
				break;
			case 3:
				key = 54;
				break;
			default:
				key = 95;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
