// What holds a task: the task list it was queued on
public interface ItemOwner
{
}
