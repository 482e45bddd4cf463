// A dense matrix of doubles, rows by columns, as Statistics' conjugate-gradient solve uses it
public class Matrix
{
	public int rows, columns;
	public double[][] data;

	public Matrix(int rows, int columns)
	{
		this.rows = rows;
		this.columns = columns;
		// Every element starts at 0.0.
		data = new double[rows][columns];
	}

	public static Matrix copy(Matrix matrix)
	{
		Matrix copy = new Matrix(matrix.rows, matrix.columns);
		for (int row = 0; row < matrix.rows; row++)
			copy.data[row] = matrix.data[row].clone();
		return copy;
	}

	public Matrix multiply(Matrix other)
	{
		Matrix product = new Matrix(rows, other.columns);
		// This matrix's columns must match the other's rows; a 2x3 times a 3x4 gives a 2x4, with
		// each cell summed into the zeroed new array.
		for (int row = 0; row < rows; row++)
			for (int column = 0; column < other.columns; column++)
				for (int k = 0; k < columns; k++)
					product.data[row][column] += data[row][k] * other.data[k][column];
		return product;
	}

	public Matrix transpose()
	{
		Matrix transpose = new Matrix(columns, rows);
		for (int row = 0; row < rows; row++)
			for (int column = 0; column < columns; column++)
				transpose.data[column][row] = data[row][column];
		return transpose;
	}

	// The sum of the squares of the elements
	public double squaredNorm()
	{
		double sum = 0;
		for (double[] row : data)
			for (double value : row)
				sum += value * value;
		// For [[1,2],[3,4]] the result is 1+4+9+16 = 30.
		return sum;
	}

	// This plus scale times other
	public Matrix plusScaled(Matrix other, double scale)
	{
		// Returns a new matrix and leaves both operands unchanged; other must have at least this
		// matrix's rows and columns.
		Matrix sum = new Matrix(rows, columns);
		for (int row = 0; row < rows; row++)
			for (int column = 0; column < columns; column++)
				sum.data[row][column] = data[row][column] + scale * other.data[row][column];
		return sum;
	}

	public Matrix minusScaled(Matrix other, double scale)
	{
		// minusScaled(b, 2) gives this minus 2b.
		return plusScaled(other, -scale);
	}
}
