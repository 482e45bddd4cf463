/*
The folder that a TileCache keeps its map tiles in: one file a tile, named by
the tile's x and y
*/

public class Store
{
	/**
	 * Builds one path per tile under the folder; tile 3, 7 maps to 3_7.tile.
	 */
	protected String folder;

	public Store(String folder)
	{
		this.folder = folder;
	}

	public String tileFileName(int x, int y)
	{
		return FileUtils.combine(folder, x + "_" + y + ".tile");
	}
}
