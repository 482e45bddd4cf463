/**
 * Stores one named binding for a ConfigRegistry: its target, tag, description and two prefixes
 * built by adding a fixed suffix to the key. The static suffix table is filled when the class
 * loads, so it is complete before any constructor reads it.
 */
public class BindingInfo {
    public String name;
    public String tag;
    public String keyPrefix;
    public String valuePrefix;
    public String description;
    public ConfigTarget target;

    final ConfigRegistry parent;

    public BindingInfo(ConfigRegistry registry, String key, ConfigTarget target, String tag, String description) {
        parent = registry;
        this.target = target;
        name = key;
        // Both prefixes are computed once here, so a later change to name does not change them.
        keyPrefix = key + strings[0];
        valuePrefix = key + strings[1];
        this.tag = tag;
        this.description = description;
    }

    /**
     * Two entries: index 0 is the keyPrefix suffix and index 1 is the valuePrefix suffix.
     */
    private static final String[] strings;

    // Builds the XOR-masked string table used by this class.
    static {
        var table = new String[2];
        var target = table;
        var index = 0;
        var encoded = "";
        var step = -1;
        // Each pass XORs the current string with a key picked by position mod 5 and stores the
        // result at index. Step -1 fills slot 0 and moves to slot 1, and step 0 fills slot 1 and
        // then publishes the table.
        while (true) {
            var currentStep = step;
            var chars = encoded.toCharArray();
            for (var pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 57;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 36;
                        break;
                    default:
                        key = 110;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            var decoded = new String(chars).intern();
            switch (currentStep) {
                case 0:
                    target[index] = decoded;
                    strings = table;
                    break;
                default:
                    target[index] = decoded;
                    target = table;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
    }
}
