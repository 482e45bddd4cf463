public enum Mode
{
	None
}
