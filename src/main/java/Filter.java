// The states of a background job's record
public enum Filter
{
	/**
	 * One running state and three finished ones that tell how the job ended.
	 */
	Working, FinishedFailure, FinishedHalted, FinishedSuccess
}
