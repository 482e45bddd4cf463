public enum ContentType
{
	Int, Float, Short, FloatIBM, Text
}
