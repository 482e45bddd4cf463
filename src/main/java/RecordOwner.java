// The owner of a RecordStore, which writes and reads it: the optimisers' model (TimeTermModel)
public interface RecordOwner
{
}
