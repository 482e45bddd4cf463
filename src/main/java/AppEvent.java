public enum AppEvent
{
	TraceTableReloaded
}
