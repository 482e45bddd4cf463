/*
 * Fits per-station time terms over repeated generations. Workers call residual for each pick and
 * feed the result to add, and the per-worker models are merged into one. updatePheromones then
 * moves the terms by the mean weighted residuals with an adaptive step, and reset clears the sums
 * before the next generation. The left and right arrays hold the terms by table row. leftCells and
 * rightCells hold the per-station results that commit writes into the tables and saves, and that
 * load reads back.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
The optimisers' model: a time term for each station of the primary (left) and
the secondary (right) table, by table row, such that a pick between two stations
is their sum. Workers sum each station's weighted residuals into a copy of it;
the sums, merged, move the terms each generation. The results per station (by
station id) go into the station tables' columns "term" and "residual", and
into the project's file "solution.dat" as a RecordStore, from which the model
is loaded back when the project is opened again
*/
public class TimeTermModel implements RecordOwner
{
	public static final String TERM = "term", RESIDUAL = "residual", SOLUTION = "solution.dat";

	/**
	 * Keyed by station id and filled by callers; these cells, not the term arrays, are what
	 * publish and save write.
	 */
	public CellList<Cell> leftCells = new CellList<>(), rightCells = new CellList<>();
	public float intensity = 100.0f;
	/**
	 * The sum and weight arrays run parallel to the term arrays, and reset sizes them from those
	 * arrays.
	 */
	protected double[] left, right, leftSum, leftWeight, rightSum, rightWeight;
	/**
	 * bestScore starts at the largest double, so the first generation always counts as an
	 * improvement.
	 */
	protected double step = 1.0, score, bestScore = Double.MAX_VALUE;
	protected TimeTermModel best;
	protected LogWriter log = new LogWriter("optimizer");
	/**
	 * Layer name, then station row, then fixed term.
	 */
	protected HashMap<String, HashMap<Integer, Double>> layers = new HashMap<>();

	public TimeTermModel(int leftCount, int rightCount)
	{
		left = new double[leftCount];
		right = new double[rightCount];
		reset();
	}

	/**
	 * The copy takes the terms, step and intensity, but starts with cleared sums, no cells or
	 * layers, no best and a fresh bestScore.
	 */
	public TimeTermModel(TimeTermModel other)
	{
		copyFrom(other);
	}

	public LogWriter getLog()
	{
		return log;
	}

	public void copyFrom(TimeTermModel other)
	{
		left = other.left.clone();
		right = other.right.clone();
		step = other.step;
		intensity = other.intensity;
		// The sums survive a copy only when both sides keep their lengths; otherwise they restart
		// at zero.
		if (leftSum == null || leftSum.length != left.length || rightSum.length != right.length)
			reset();
	}

	// Clears the sums of the residuals
	public void reset()
	{
		leftSum = new double[left.length];
		leftWeight = new double[left.length];
		rightSum = new double[right.length];
		rightWeight = new double[right.length];
		score = 0;
	}

	// The residual of the pick between the two stations after their terms
	public double residual(float value, int leftRow, int rightRow)
	{
		// Example: pick 50 with terms 20 and 25 leaves 5.
		return value - left[leftRow] - right[rightRow];
	}

	/**
	 * Synchronized so workers sharing one model lose no updates. Both stations of the pair get the
	 * same weighted residual, and score sums the unweighted absolute residuals.
	 */
	public synchronized void add(int leftRow, int rightRow, double residual, double weight)
	{
		leftSum[leftRow] += weight * residual;
		leftWeight[leftRow] += weight;
		rightSum[rightRow] += weight * residual;
		rightWeight[rightRow] += weight;
		score += Math.abs(residual);
	}

	// Adds this model's sums into the other's
	public void merge(TimeTermModel other)
	{
		// Merging into itself would double every sum.
		if (other == this)
			return;
		// other must have at least as many stations on each side.
		for (int i = 0; i < left.length; i++)
		{
			other.leftSum[i] += leftSum[i];
			other.leftWeight[i] += leftWeight[i];
		}
		for (int i = 0; i < right.length; i++)
		{
			other.rightSum[i] += rightSum[i];
			other.rightWeight[i] += rightWeight[i];
		}
		other.score += score;
	}

	// The terms of the generation with the least residuals so far
	public TimeTermModel getBest()
	{
		// Until a generation has improved, the model itself is returned.
		return best == null ? this : best;
	}

	/*
	Moves each station's terms by rate times its mean weighted residual, at most
	the intensity (not below floor); the step grows by increase after a
	generation that lowered the residuals and shrinks by decrease otherwise
	*/
	// The trajectory optimiser's name for the same update, with its listener and a flag that change nothing here
	public void optimize(ProgressListener listener, int steps, int mode, float increase, float decrease, float rate, int generations, int generation, float floor, boolean last)
	{
		updatePheromones(steps, mode, increase, decrease, rate, generations, generation, floor);
	}

	public void updatePheromones(int steps, int mode, float increase, float decrease, float rate, int generations, int generation, float floor)
	{
		// The step changes before the terms move: with step 1, increase 1.1 and decrease 0.5, an
		// improving generation moves with 1.1 and a worse one with 0.5. Score and sums are not
		// cleared here, so reset must run before the next generation adds.
		step *= score < bestScore ? increase : decrease;
		if (score < bestScore)
		{
			bestScore = score;
			// The snapshot is taken before move, so best holds the terms that produced this score.
			best = new TimeTermModel(this);
		}
		// Example: intensity 100 and floor 5 give 100; intensity 2 gives 5.
		double limit = Math.max(intensity, floor);
		move(left, leftSum, leftWeight, rate, limit);
		move(right, rightSum, rightWeight, rate, limit);
	}

	protected void move(double[] terms, double[] sums, double[] weights, float rate, double limit)
	{
		// A station without weight keeps its term. Otherwise step 1, rate 0.5, sum 30 and weight 3
		// move it by 5, clipped to the limit either way.
		for (int i = 0; i < terms.length; i++)
			if (weights[i] > 0)
				terms[i] += Math.max(-limit, Math.min(limit, step * rate * sums[i] / weights[i]));
	}

	public void scale(float factor)
	{
		step *= factor;
	}

	public void refresh()
	{
		AppContext.getInstance().refresh();
	}

	public void finish()
	{
		// Clears only the sums and score; the terms, step and best stay.
		reset();
	}

	// --- the results, into the station tables ---

	public void commit()
	{
		// Primary results come first, then secondary; the file is written only with a project
		// open.
		commitFirst();
		commitSecond();
		if (AppContext.getInstance().getProject() != null)
			save(FileUtils.combine(AppContext.getInstance().getDataFolder(), SOLUTION));
	}

	// Saves the results, a record a station: its id, its side (0 primary, 1 secondary), its term and its residual;
	// a model without results leaves the saved ones as they are
	public void save(String path)
	{
		// Left cells come first, so a position below leftCells.size() marks side 0.
		ArrayList<Cell> cells = new ArrayList<>(leftCells.getItems());
		cells.addAll(rightCells.getItems());
		if (cells.isEmpty())
			return;
		try (RandomAccessFile file = new RandomAccessFile(path, "rw"))
		{
			// Truncated first, so a smaller store leaves no old bytes after it.
			file.setLength(0);
			// The store's fields carry the station id in ids, the side in values, the term in
			// weights and the residual in scores.
			RecordStore store = new RecordStore(this, 0, 0);
			store.size = cells.size();
			store.ids = new int[store.size];
			store.values = new int[store.size];
			store.weights = new float[store.size];
			store.scores = new float[store.size];
			for (int i = 0; i < store.size; i++)
			{
				store.ids[i] = cells.get(i).index;
				store.values[i] = i < leftCells.size() ? 0 : 1;
				store.weights[i] = (float) cells.get(i).firstValue;
				store.scores[i] = (float) cells.get(i).secondValue;
			}
			store.writeTo(file);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	// The model of the open project's station tables whose results were saved at path; null where none were
	public static TimeTermModel load(String path)
	{
		if (!FileUtils.exists(path))
			return null;
		try (RandomAccessFile file = new RandomAccessFile(path, "r"))
		{
			// Sized by the open project's tables with all terms zero; the saved results go only
			// into the cells.
			TimeTermModel model = new TimeTermModel(AppContext.getInstance().getPrimaryTable().getRowCount(), AppContext.getInstance().getSecondaryTable().getRowCount());
			RecordStore store = new RecordStore(model, file);
			for (int i = 0; i < store.size; i++)
			{
				// Each record becomes a cell; side 0 goes to leftCells and any other side to
				// rightCells.
				Cell cell = new Cell();
				cell.index = store.ids[i];
				// baseValue also gets the saved term.
				cell.firstValue = cell.baseValue = store.weights[i];
				cell.secondValue = store.scores[i];
				(store.values[i] == 0 ? model.leftCells : model.rightCells).put(cell, cell.index);
			}
			return model;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			// A read failure is logged and gives null, as a missing file does.
			return null;
		}
	}

	public void commitFirst()
	{
		publish(leftCells, AppContext.getInstance().getPrimaryTable(), AppContext.getInstance().getPrimaryIndex());
	}

	public void commitSecond()
	{
		publish(rightCells, AppContext.getInstance().getSecondaryTable(), AppContext.getInstance().getSecondaryIndex());
	}

	protected void publish(CellList<Cell> cells, DataTable table, IndexLookup index)
	{
		if (cells == null)
			return;
		// Marks this model as the current dataset before writing.
		AppContext.getInstance().currentDataset = this;
		int term = table.addColumn(TERM, ColumnType.Double), residual = table.addColumn(RESIDUAL, ColumnType.Double);
		// Cells whose station id the index does not know are skipped; the others land on the row
		// the index gives.
		for (Cell cell : cells.getItems())
			if (index.contains(cell.index))
			{
				table.setValue(index.indexOf(cell.index), term, cell.firstValue);
				table.setValue(index.indexOf(cell.index), residual, cell.secondValue);
			}
		// Listeners hear of the TERM column once per table, though the residual column is written
		// in the same pass.
		AppContext.getInstance().getColumnNotifier().columnChanged(table, TERM);
	}

	// --- layers of fixed terms read from a table: the value of each station row ---

	public void loadColumn(String name, DataTable table, String rowColumn, String unused, String valueColumn)
	{
		HashMap<Integer, Double> layer = new HashMap<>();
		// A station row listed twice keeps the value from its later line.
		for (int row = 0; row < table.getRowCount(); row++)
			layer.put(table.getInt(row, table.getColumnIndex(rowColumn)), table.getDouble(row, table.getColumnIndex(valueColumn)));
		// Loading under an existing name replaces that layer.
		layers.put(name, layer);
	}

	// Sets the terms that the two layers hold
	public void applyColumns(String leftName, String rightName)
	{
		// An unknown name leaves that side's terms as they are.
		apply(layers.get(leftName), left);
		apply(layers.get(rightName), right);
	}

	protected void apply(HashMap<Integer, Double> layer, double[] terms)
	{
		// Rows outside the terms array are ignored.
		if (layer != null)
			for (Map.Entry<Integer, Double> entry : layer.entrySet())
				if (entry.getKey() >= 0 && entry.getKey() < terms.length)
					terms[entry.getKey()] = entry.getValue();
	}
}
