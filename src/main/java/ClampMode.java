// Which values a clamp keeps to its range
public enum ClampMode
{
	NotUsed, Inside, Outside
}
