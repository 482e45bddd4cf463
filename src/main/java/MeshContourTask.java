/*
The mesh and contour processing that the simulate, report and chart items queue:
it pairs the mesh nodes of the open project (MeshBuilder) into the project's folder,
then builds the contour levels of the project's grids (ContourSurface)
*/

public class MeshContourTask extends PersistentItem
{
	// Non-zero is the contour processing's debug mode
	public static int flag;

	public boolean interactive, saveSelected, verbose, batchMode, showCharts;
	public boolean secondaryOption, extraOption;
	public int buffer;
	public int adjustmentFactor;
	public double calibration;
	public MessageEvent options = new MessageEvent();
	public ContourSurface contours = new ContourSurface();

	@Override
	public boolean accepts(ProgressListener listener)
	{
		try
		{
			// The builder, given the listener for progress, pairs nodes in the data folder before
			// the contours are built, so the contours run only after it returns without throwing.
			handler = new MeshBuilder();
			handler.progress = listener;
			handler.processFile(AppContext.getInstance().getDataFolder(), false);
			if (contours.accepts(listener))
				return true;
			// When the contours fail, their description becomes this item's description.
			description = contours.description;
			return false;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			// String.valueOf turns a null message into the text "null", so description is never
			// null here.
			description = String.valueOf(e.getMessage());
			return false;
		}
	}
}
