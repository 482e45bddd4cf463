// Hears the range of values that a WeakScrollBar shows now, from start to end
public interface RangeListener
{
	void rangeChanged(WeakScrollBar bar, int orientation, double start, double end);
}
