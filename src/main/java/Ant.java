/*
One worker of an optimiser: the picks it was handed (value, the two station
rows, the dataset row), run against its own copy of the model each generation.
Its weighted residuals go into that copy; in the last generation it keeps each
station's term and residual, and each pick's residual
*/
public class Ant
{
	/**
	 * size counts the picks added so far; run compares generation with generations to decide
	 * whether to keep results.
	 */
	public int size, generation, generations;
	public float[] slots, results;
	public int[] leftRows, rightRows;
	public long[] rows;
	public TimeTermModel localScene;
	public long progress;
	public double score, tolerance;
	public int stage = 1;
	public CellList<Cell> leftResult = new CellList<>(), rightResult = new CellList<>();

	// the owner's tolerance of residuals: the ant colony's and the layout's tolerance, the trajectory's cutoff
	public Ant(PersistentItem owner, int number, TimeTermModel scene, int capacity)
	{
		if (owner instanceof AntColonyOptimizer)
			tolerance = ((AntColonyOptimizer) owner).tolerance;
		else if (owner instanceof LayoutOptimizer)
			tolerance = ((LayoutOptimizer) owner).tolerance;
		else
			tolerance = ((TrajectoryOptimizer) owner).cutoff;
		// the trajectory optimiser's workers share its model; the others' work on copies that their owners merge
		localScene = owner instanceof TrajectoryOptimizer ? scene : new TimeTermModel(scene);
		slots = new float[capacity];
		results = new float[capacity];
		leftRows = new int[capacity];
		rightRows = new int[capacity];
		rows = new long[capacity];
	}

	/**
	 * At most capacity picks fit; a further add overflows the arrays.
	 */
	public void add(float value, int leftRow, int rightRow, long row)
	{
		slots[size] = value;
		leftRows[size] = leftRow;
		rightRows[size] = rightRow;
		rows[size++] = row;
	}

	// The picks handed on so far are all there is to add before the run
	public void flush()
	{
	}

	// A later stage weighs residuals down sooner: the tolerance is divided by the stage
	public void setStage(int stage)
	{
		this.stage = stage;
	}

	// One generation over the picks, weighting each residual down as it grows past the tolerance
	public void run()
	{
		score = 0;
		for (int n = 0; n < size; n++)
		{
			double residual = localScene.residual(slots[n], leftRows[n], rightRows[n]);
			// The weight is t / (t + |r|) with t = tolerance / stage. With tolerance 2 at stage 1,
			// residual 0 weighs 1 and residual 2 weighs 0.5; at stage 2 the same residual 2 weighs
			// 1/3.
			localScene.add(leftRows[n], rightRows[n], residual, tolerance / stage / (tolerance / stage + Math.abs(residual)));
			score += Math.abs(residual);
			results[n] = (float) residual;
			progress++;
			// Only in the last generation, when generation equals generations, are each pick's
			// station terms and residual summed into the result lists.
			if (generation == generations)
			{
				keep(leftResult, leftRows[n], localScene.left[leftRows[n]], residual);
				keep(rightResult, rightRows[n], localScene.right[rightRows[n]], residual);
			}
		}
		// The score becomes the mean absolute residual; with no picks it stays 0.
		if (size > 0)
			score /= size;
	}

	/**
	 * Makes the row's cell on first use, then adds the term and residual and counts the pick, so
	 * each sum divided by count gives a mean.
	 */
	protected void keep(CellList<Cell> cells, int row, double term, double residual)
	{
		Cell cell = cells.get(row);
		if (cell == null)
		{
			cell = new Cell();
			cell.index = row;
			cells.put(cell, row);
		}
		cell.firstValue += term;
		cell.secondValue += residual;
		cell.count++;
	}

	// Adds the cells of result into those of the list, by station row
	public void collect(CellList<Cell> cells, CellList<Cell> result)
	{
		// A station absent from cells gets result's cell put in; a station already present adds
		// its sums and counts.
		for (Cell cell : result.getItems())
		{
			Cell sum = cells.get(cell.index);
			if (sum == null)
				cells.put(cell, cell.index);
			else
			{
				sum.firstValue += cell.firstValue;
				sum.secondValue += cell.secondValue;
				sum.count += cell.count;
			}
		}
	}
}
