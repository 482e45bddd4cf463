/*
The number type of a value: of a column, or of an entry of the DataStore
*/

public enum ColumnType
{
	Int, Short, Float, Double, FloatIBM
}
