/**
 * For each table row, derives an upper and a lower bound from delta, x and lambda columns, writes
 * them into two newly added double columns, then pushes both columns to the shared results view.
 * computeAll does this for the primary and then the secondary table from the application context.
 * A non-zero CalcFlags mode fills only the first row and skips the results update.
 */
public class SeriesCalculator {
	
	private static final String[] STRINGS = {
		decode(""), decode("")
	};
	
	// Reverses the XOR mask applied to the string literals.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:  key = 66;  break;
				case 1:  key = 123; break;
				case 2:  key = 23;  break;
				case 3:  key = 34;  break;
				default: key = 65;  break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public static void computeAll() {
		try {
			computeSeries(AppContext.get().getPrimaryTable());
			
			computeSeries(AppContext.get().getSecondaryTable());
		
		} catch (Exception e) { ErrorLog.log(e); }
	}
	
	public static void computeSeries(DataTable table) {
		// Read once before the loop, so a change to the mode while rows are processed has no
		// effect on this call.
		final int mode = CalcFlags.mode;
		try {
			final int columnLambda   = 
				table.columnIndex(Format.lambdaColumn(1));
			
			final int columnDelta0 = 
				table.columnIndex(Format.deltaColumn(0));
			
			final int columnDeltaX  = 
				table.columnIndex(Format.deltaColumn(1));
			
			final int columnX       = 
				table.columnIndex(Format.xColumn(1));
			
			final int upperIndex = 
				table.addColumn(
						STRINGS[0],
						ColumnType.Double
						);
			
			final int lowerIndex = 
				table.addColumn(
						STRINGS[1],
						ColumnType.Double
						);
			
			for (int i = 0; i < table.rowCount(); ++i) {
				final double x0 = table.getDouble(i, columnDelta0);
				final double y = table.getDouble(i, columnDeltaX);
				
				// Clamps x0 into the range from 10% to 99% of y when y is positive: y=2 and x0=5
				// give r0=1.98, which keeps y*y - r0*r0 above zero for the square root below.
				final double r0 = Math.min(
						0.99D * y,
						Math.max(0.1D * y, x0)
						);
				
				final double x = table.getDouble(i, columnX);
				
				final double sqrt = Math.sqrt(y * y - r0 * r0);
				
				final double lambda = table.getDouble(i, columnLambda);
				
				// x is floored at 1, so x=0.4 is treated as 1.
				final double x_l = Math.max(1.0D, x);
				
				final double load = 
					0.001D * x_l * (y * r0) / sqrt;
				
				// The 0.001 floor keeps each term positive: with x_l=1 and lambda=3, minusTerm
				// would be -0.002 and becomes 0.001.
				final double plusTerm = 
				    Math.max(0.001D, 0.001D * (x_l + lambda));
								
				final double minusTerm = 
					Math.max(0.001D, 0.001D * (x_l - lambda));
				
				final double loadPlus = 
					  load * y / 
					Math.sqrt(
							load * load +
							plusTerm * plusTerm * y * y
							);
				
				final double loadMinus = load * y / Math.sqrt(load * load + minusTerm * minusTerm * y * y);
				
				double maxL = Math.max(loadPlus, loadMinus);
				double minL = Math.min(loadPlus, loadMinus);
				
				table.setDouble(i, upperIndex, maxL);
				table.setDouble(i, lowerIndex, minL);
				
				// A non-zero mode stops after the first row without plotting
				if (mode != 0) return;
			}
			
			AppContext.get().getResults()
			  .updateColumn(table, STRINGS[0]);
			
			AppContext.get().getResults()
			  .updateColumn(table, STRINGS[1]);
			
		} catch (Exception e) { ErrorLog.log(e); }
	}
	
}
