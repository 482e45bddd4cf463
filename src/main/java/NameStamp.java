/**
 * Pairs a name with a long timestamp, both held in public mutable fields.
 */
public class NameStamp {
    public NameStamp (String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }
    public String name = "";
    public long timestamp = 0L;
}
