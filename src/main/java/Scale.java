// The state of the trace table that TraceSettings keeps beside its report item
public class Scale
{
}
