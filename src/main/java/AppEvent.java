/**
 * Six named event kinds; each ordinal follows declaration order.
 */
public enum AppEvent
{
	TraceTableReloaded, PickColumnAdded, PicksChanged, ProfileSemblanceRecomputed, HvaComputed, MoveoutTrendModified
}
