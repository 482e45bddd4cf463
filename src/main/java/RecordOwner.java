// The owner of a RecordStore, which writes and reads it: the optimisers' model (Dataset2)
public interface RecordOwner
{
}
