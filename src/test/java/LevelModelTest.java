/*
 * Checks the level adjuster built from the levels setting, which finds the region of an offset and
 * orders a table's level columns. It also checks the mesh filler's smoothing of values between
 * nearby nodes.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LevelModelTest
{
	@Test
	void loadedModelFindsRegionsAndOrdersLevels() throws Exception
	{
		// two regions: offsets 0..500 and 500..1000
		AppContext.getInstance().getSettings().setProperty("levels", "2 0 500 1000 1 1 0 0 2 0 0 1 3 0 0 4 0 0");
		LevelAdjuster adjuster = AppContext.getLevelAdjuster();
		assertEquals(2, adjuster.getModel().regionCount());
		assertEquals(2, adjuster.getLookup().findCell(0.0, 0.0, 700.0));
		// 1200 lies past the last region's end at 1000, and there the lookup gives 0.
		assertEquals(0, adjuster.getLookup().findCell(0.0, 0.0, 1200.0));

		DataTableImpl table = new DataTableImpl();
		int[] columns = new int[3];
		for (int n = 0; n < 3; n++)
			columns[n] = table.addColumn(Format.secondValueColumn(n), ColumnType.Double);
		table.addRow();
		table.setValue(0, columns[0], 10.0);
		table.setValue(0, columns[1], 5.0);
		table.setValue(0, columns[2], 4.0);
		// True is returned, and the values 10, 5, 4 leave the first and third columns at 4 and 6.
		assertTrue(adjuster.orderTableLevels(table));
		assertEquals(4.0, table.getDouble(0, columns[0]), 1e-9);
		assertEquals(6.0, table.getDouble(0, columns[2]), 1e-9);
	}

	@Test
	void fillMeshSmoothsNearbyNodesOnly() throws Exception
	{
		double[] x = { 5.0, 15.0, 1005.0 };
		double[] y = { 5.0, 5.0, 5.0 };
		double[] z = { 0.0, 10.0, 7.0 };
		new MeshBuilder().fillMesh(100.0, x, y, z, null, null, null);
		assertTrue(z[0] > 0.0 && z[1] < 10.0, "neighbours draw together");
		// The smoothing moves value between the two close nodes without changing their sum, and
		// the node 990 away keeps its 7.
		assertEquals(10.0, z[0] + z[1], 1e-9);
		assertEquals(7.0, z[2], 1e-9);
	}
}
