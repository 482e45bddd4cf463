/*
 * Holds one series of sample points together with its visibility and selection flags, time and
 * value bounds and index range, all tied to the Annotation that created it.
 */
import java.util.ArrayList;

public class DataSeries
{
    public ArrayList<SamplePoint> points;
    public boolean visible;
    public boolean selected;
    public double startTime;
    public double endTime;
    public double minValue;
    public double maxValue;
    public int startIndex;
    public int endIndex;
    final Annotation owner;

    protected DataSeries(final Annotation owner) {
        this.owner = owner;
        this.points = new ArrayList<SamplePoint>();
        this.visible = false;
        this.selected = false;
    }
}
