/**
 * The value types a column may have; ColumnMap stores one for each column.
 */
public enum ColumnType
{
	Int, Float, Double, Text, Short, FloatIBM
}
