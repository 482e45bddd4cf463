/**
 * Describes a geometry tab bound to the context's chart, with its display name, title and key
 * taken from the string table, and it always reports itself as supported. The title string is also
 * passed to the superclass along with the chart.
 */
public class LayerDescriptor extends GeometryTabbedPane implements ComponentHost {
	@Override
	public String getDisplayName() { return strings[1]; }
	@Override
	public String getTitle() { return strings[0]; }
	@Override
	public String getKey() { return strings[2]; }
	@Override
	public boolean isSupported() { return true; }
	
	public LayerDescriptor() {
		super(AppContext.get().getChart(),strings[0],GeometryType.Geometry);
	}
	
  // XOR-decoded string table
  private static final String[] strings;
  static {
    // Each of the three entries is XORed with a key that repeats every five characters, then
    // interned.
    String[] decoded = new String[3];
    for(int index = 0; index < decoded.length; index++) {
      char[] v = "".toCharArray();
      for(int n = 0, len = v.length; n < len; n ++){
         int key;
         switch(n % 5) {
           case 0: key = 23; break;
           case 1: key = 61; break;
           case 2: key = 123; break;
           case 3: key = 17; break;
           default: key = 55; break;
         }
         v[n] ^= key;
      }
      decoded[index] = new String(v).intern();
    }
    strings = decoded;
  }
  
}
