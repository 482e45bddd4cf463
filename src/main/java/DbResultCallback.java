/*
 * Serves as a MongoDB async callback for an operation with no result value, printing a fixed
 * message when it completes and holding the benchmark menu that created it.
 */
import com.mongodb.async.SingleResultCallback;

class DbResultCallback implements SingleResultCallback<Void> {
	@Override
	public void onResult(Void result, Throwable t) {
		// The message is printed whether or not t reports a failure.
		System.out.println(strings);
	}

	final DatabaseBenchmarkMenu owner;
	
	DbResultCallback(DatabaseBenchmarkMenu owner) {
		this.owner = owner;
	}
	
	
	private static final String strings;

	static {
		strings = decode("");
	}

	/**
	 * Each character is XORed with one of five keys, picked by its index mod 5.
	 */
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 85;
					break;
				case 1:
					key = 123;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 41;
					break;
				default:
					key = 81;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
