// A dense matrix of floats, rows by columns, as Statistics' float conjugate-gradient solve uses it
public class FloatMatrix
{
	public int rows, columns;
	public float[][] data;

	public FloatMatrix(int rows, int columns)
	{
		this.rows = rows;
		this.columns = columns;
		// Row-major storage, data[row][column], with every element 0 at the start.
		data = new float[rows][columns];
	}

	public static FloatMatrix copy(FloatMatrix matrix)
	{
		FloatMatrix copy = new FloatMatrix(matrix.rows, matrix.columns);
		for (int row = 0; row < matrix.rows; row++)
			copy.data[row] = matrix.data[row].clone();
		return copy;
	}

	/**
	 * Needs columns equal to other.rows. For example, 2x3 times 3x4 gives 2x4, each element summed
	 * from zero.
	 */
	public FloatMatrix multiply(FloatMatrix other)
	{
		FloatMatrix product = new FloatMatrix(rows, other.columns);
		for (int row = 0; row < rows; row++)
			for (int column = 0; column < other.columns; column++)
				for (int k = 0; k < columns; k++)
					product.data[row][column] += data[row][k] * other.data[k][column];
		return product;
	}

	public FloatMatrix transpose()
	{
		FloatMatrix transpose = new FloatMatrix(columns, rows);
		for (int row = 0; row < rows; row++)
			for (int column = 0; column < columns; column++)
				transpose.data[column][row] = data[row][column];
		return transpose;
	}

	// The sum of the squares of the elements
	public float squaredNorm()
	{
		float sum = 0;
		for (float[] row : data)
			for (float value : row)
				sum += value * value;
		return sum;
	}

	// This plus scale times other
	public FloatMatrix plusScaled(FloatMatrix other, float scale)
	{
		FloatMatrix sum = new FloatMatrix(rows, columns);
		for (int row = 0; row < rows; row++)
			for (int column = 0; column < columns; column++)
				sum.data[row][column] = data[row][column] + scale * other.data[row][column];
		return sum;
	}

	public FloatMatrix minusScaled(FloatMatrix other, float scale)
	{
		// Subtraction is done by negating scale and adding.
		return plusScaled(other, -scale);
	}
}
