// The program's usage counts: how often each kind of event was counted, and by how much
public class MetricsService
{
	private static MetricsService instance;

	protected java.util.Map<Integer, Integer> counts = new java.util.TreeMap<>();

	public static synchronized MetricsService getInstance()
	{
		if (instance == null)
			instance = new MetricsService();
		return instance;
	}

	public synchronized void update(int kind, int amount)
	{
		// A new kind starts at the amount and later updates add to it: kind 3 updated by 2 and
		// then 5 counts 7.
		counts.merge(kind, amount, Integer::sum);
		// Prints the whole map after every update, ordered by kind because it is a TreeMap.
		System.out.println(counts);
	}

	public synchronized int getCount(int kind)
	{
		// A kind never updated counts 0.
		return counts.getOrDefault(kind, 0);
	}
}
