/**
 * Sets up a one-item group whose layout depends on whether the application context is in extended
 * mode, then binds the owner's data to it. Extended mode sets mode 0 and calls init(0,1);
 * otherwise it sets mode 1 and calls init(0,0), and both paths set the same header. The field
 * initializers, including the three buffers and the counter, run after super(1) and before this
 * body.
 */
public class BufferGroup extends BaseGroup {
  public BufferGroup(Owner owner) {
    super(1);
    this.owner = owner;
    
    try {
      boolean extended = AppContext.get().isExtended();
      mode = extended?0:1;
      if(extended)
      { 
        init(0,1);
        setHeader(0,0,strings[0],strings[1]);
      }
      else {
        init(0,0);
        setHeader(0,0,strings[0],strings[1]);
      }
      enabled = true;
      modified = false;
      setData(owner.data);
    }
    catch(Exception e) { ErrorLog.log(e); }
  }
  
  public DataDocument bufferA = new DataDocument();
  public DataDocument bufferB = new DataDocument();
  public DataDocument bufferC = new DataDocument();
  public Stats counter = new Stats();
  public String label = strings[1];
  public int count = 1;
  /**
   * Holds the owner passed to the constructor, whose data the group is bound to.
   */
  final Owner owner;
  
  // XOR-decoded string table
  private static final String[] strings;
  static {
    // Each character is XORed with a five-value repeating key, and each entry is interned.
    String[] strs = new String[2];
    for(int index = 0; index < strs.length; index++) {
      char[] mu = "".toCharArray();
      int v = 0;
      for(int m = 0, len = mu.length; m < len; m++) {
        switch(m % 5) {
          case 0: v = 91; break;
          case 1: v = 62; break;
          case 2: v = 17; break;
          case 3: v = 46; break;
          case 4: v = 112; break;
        }
        mu[m] ^= v;
      }
      strs[index] = new String(mu).intern();
    }
    strings = strs;
  }
}
