import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The grids and the processing tasks, as the menus queue and run them
class GridsTasksTest
{
	@TempDir
	Path folder;

	AppContext3 context = AppContext3.getInstance();

	void open(String primary, String traces) throws Exception
	{
		Files.writeString(folder.resolve(Project.PRIMARY), primary);
		Files.writeString(folder.resolve(Project.TRACES), traces);
		context.load(folder.toString(), true);
	}

	@AfterEach
	void close()
	{
		context.close();
	}

	// The grid VelocityPanel fills: one cell per map cell, the cell centres on the map
	@Test
	void theLayerDialogsGridCoversTheMap() throws Exception
	{
		open("x:Double\ty:Double\tz:Double\n0\t0\t10\n300\t200\t20\n", ":Int\n1\n");
		Canvas map = App2.getInstance().getCanvas();
		map.x0 = 0;
		map.y0 = 0;
		map.x1 = 300;
		map.y1 = 200;
		map.setSpacing(100, 100);
		map.build();
		Constants2 grid = context.getGrid();
		assertEquals(4, grid.getRows());
		assertEquals(3, grid.getColumns());
		assertEquals(4, grid.getValues().length);
		assertEquals(250.0, grid.getLongitude(2, 1));
		assertEquals(150.0, grid.getLatitude(2, 1));
	}
}
