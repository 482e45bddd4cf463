/**
 * The stages of a task's progress, from waiting and running to finishing or failing.
 */
public enum ProgressState
{
	Pending, Running, Done, Failed
}
