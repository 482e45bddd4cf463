// The direction in which a BasePanel lays out its parts
public enum Orientation
{
	Horizontal, Vertical
}
