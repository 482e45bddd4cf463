// What a plot shows under its layers: nothing (Normal) or a map
public enum LayerType
{
	Normal, Basemap
}
