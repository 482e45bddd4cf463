// How a view shows its layers: as a plot of its own (Normal) or as a map under others (Basemap)
public enum LayerType
{
	Normal, Basemap
}
