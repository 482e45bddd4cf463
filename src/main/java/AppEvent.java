public enum AppEvent
{
	TraceTableReloaded, PickColumnAdded, PicksChanged
}
