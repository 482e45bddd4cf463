/*
 * Keeps the per-region model columns of the application's two data tables in order and applies a
 * region model's corrections to the rows of a data document. The constructor loads the model under
 * a key built from the adjuster's name, drops region columns beyond the model's region count and
 * zeroes the reset columns; setModel can later replace and save the model. Regions are numbered
 * from 1, so the per-region arrays and the document's per-region column arrays are indexed by
 * region and slot 0 is unused. adjustLevelColumns fills each region's level column from positive
 * differences. applyAllCorrections then reads that column with the scale, offset, amplitude and
 * phase columns to shift each row's trace, and interpolates for rows that belong to no region. The
 * column helpers add, recompute and drop columns in both tables and the chart, and then refresh
 * the owning application.
 */
import java.lang.ref.WeakReference;

/**
 * The LevelAdjuster class keeps the per-region columns of a polynomial
 * model in order and applies the model's corrections to data rows.
 */
public class LevelAdjuster
{
	/**
	* Table and column names used by this class, XOR-encoded in the class file.
	*/
	private static final String[] TEXT = new String[17];

	static {
		// Each string is decoded once when the class loads and is stored at the same index of
		// TEXT; the rest of the class reads these names only by index.
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
		};
		for (int n = 0; n < encoded.length; n++) {
			TEXT[n] = decode(encoded[n]);
		}
	}

	/**
	* Decodes one of the encoded strings.
	*/
	private static String decode(String s) {
		// Each character is XORed with one of five keys, chosen by its position modulo 5, so the
		// key sequence repeats every five characters. Because XOR undoes itself, applying decode
		// twice returns the input; intern() returns the pooled instance.
		char[] chars = s.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
				case 0:
					key = 110;
					break;
				case 1:
					key = 44;
					break;
				case 2:
					key = 17;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 24;
					break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	* The name of the adjuster.
	*/
   	protected String name;
   	
   	/**
	* The region model.
	*/
   	protected Constants model;
   	
   	/**
	* The key under which the model is loaded and saved.
	*/
   	protected String key;
   	
   	/**
	* Limit value returned by getLimit().
	*/
   	protected double limit = 300.0;
   	
   	/**
	* Per-region sums of positive differences.
	*/
   	protected double[] totals = new double[20];
   	
   	/**
	* Per-region row counts.
	*/
   	protected double[] counts = new double[20];
   	
   	/**
	* Per-region levels found by adjustLevelColumns().
	*/
   	public double[] levels = new double[20];
   	
   	/**
	* Reference to the application.
	*/
   	protected WeakReference<AppContext> ownerRef;
   
	/**
	* Label of the log writer.
	*/
   	protected String label;
   	
	/**
	* The log writer handed to the model.
	*/
   	protected LogWriter logWriter;
   	
	/**
	* Flag that is set when orderLevels() capped a value.
	*/
   	public boolean changed = false;
   	
   /**
	* Creates a new LevelAdjuster instance.
	*
	* @param name the name of the adjuster.
	* @param owner a reference to the application.
	*/
   	public LevelAdjuster(String name, AppContext owner) throws Exception {
   		// Every failure during construction is logged and rethrown, so the caller gets the
   		// exception and no adjuster is created.
   		try {
   			// Only a weak reference to the owner is kept, and later calls dereference it with
   			// get(), so they rely on the owner still being reachable.
   			ownerRef = new WeakReference<>(owner);
   			
	    	// The name is checked before it is used to build the model key and the log label.
	    	if (!FileUtils.isValidName(name)) {
      			throw new Exception(TEXT[15]);
      		}
      		this.name = name;
      		// limit becomes 100 here and goes back to 300 only when the owner asks for the wide
      		// limit, which replaces the field's initial value.
      		limit = 100.0;
      		if (ownerRef.get().useWideLimit()) {
      			limit = 300.0;
      		}
      		model = new Constants();
      		key = this.name + TEXT[16];
	    	// Loading has to come before removeUnusedRegionColumns and initResetColumns, because
	    	// both take their region range from the loaded model's region count.
	    	model.load(key);
	    	removeUnusedRegionColumns();
	    	initResetColumns();
			label = this.name + TEXT[14];
			// The log writer is created only here, after the model; a model receives it only
			// through setModel.
			logWriter = new LogWriter(label);
      	} catch (Exception e) {
   			ErrorLog.log(e);
   			throw e;
   		}
   	} 	
   	
	/**
	* Returns the log writer.
	*
	* @return the log writer.
	*/
   	public LogWriter getLogWriter() {
   		return logWriter;
   	}
   
	/**
	* Keeps the second value columns of both application tables in order.
	*
	* @return true if any value was changed.
	*/
   	public boolean orderLevels() {
   		try {
	   		// changed is cleared here and is then set only by the capping step of
	   		// orderTableLevels. Afterwards it tells whether either table had a cap, while the
	   		// return value also counts the ordering step.
	   		changed = false;
	   		DataTable primaryTable = AppContext.getInstance().getPrimaryTable();
	   		DataTable secondaryTable = AppContext.getInstance().getSecondaryTable();
	   		// Both results are stored before they are tested, so the second table is processed
	   		// even when the first one changed.
	   		boolean flag1 = orderTableLevels(primaryTable);
	   		boolean flag2 = orderTableLevels(secondaryTable);
	   		if (!flag1 && !flag2) {
	   			return false;
	   		}
	   		return true;
   		} catch (Exception e) {
   			ErrorLog.log(e);
   			return false;
   		}
   	}
   	
   	/**
	* Caps column 0 at 0.8 times column 1 and makes every following
	* column at least 1.0 above the one before it.
	*/
   	public boolean orderTableLevels(DataTable dt) {
   		try {
	   		boolean flag = false;
	   		// With no regions, nothing is touched, not even the cap on column 0.
	   		int numregions = model.regionCount();
	   		if (numregions < 1) {
	   			return false;
	   		}
	   		String token1 = Format.secondValueColumn(0);
			String token2 = Format.secondValueColumn(1);
	   		
	   		if ((dt.hasColumn(token2)) && (dt.hasColumn(token1))) {
   				double excess;
  				int col1 = dt.columnIndex(token1);
  				int col2 = dt.columnIndex(token2);
  				for (int r = 0; r < dt.rowCount(); r++) {
   					double value1 = dt.getDouble(r,col1);
   					double value2 = dt.getDouble(r,col2);
   					// Worked example: when column 1 holds 100, column 0 may be at most 80. A value
   					// of 90 gives an excess of 10 and is lowered to 80; a value of 70 is left
   					// alone.
   					excess = value1 - (0.8 * value2);
   					if (excess > 0.0) {
  						changed = true;
  						flag = true;
   						dt.setValue(r,col1,0.8 * value2);
   					}
  				}
   			}
   			
			// Columns are walked upward and rewritten in place, so a raised value feeds the check
			// of the next column. For example, 5, 3, 4 in columns 1 to 3 become 5, 6, 7.
			for (int i = 2; i <= numregions; i++) {
   				double value1;
   				double scale = 1.0;
				String pretoken = Format.secondValueColumn(i - 1);
				token2 = Format.secondValueColumn(i);

				// A pair is skipped when either column is missing; the next pair is checked
				// against whatever the table already holds.
				if ((dt.hasColumn(token2)) && (dt.hasColumn(pretoken))) {
						int col1 = dt.columnIndex(pretoken);
						int col2 = dt.columnIndex(token2);
						for (int r = 0; r < dt.rowCount(); r++) {
							value1 = dt.getDouble(r,col1) + scale;
							double value2 = dt.getDouble(r,col2);
							if (value2 < value1) {
		   						flag = true;
								dt.setValue(r,col2,value1);
   							}
   						}
  				}
  			}

   			// The return value reports a change from either step, unlike the changed field.
   			return flag;
   			
   		} catch (Exception e) {
   			ErrorLog.log(e);
   			return false;
   		}
   	}

	/**
	* Keeps the first value columns of both application tables in order.
	*
	* @return true if any value was changed.
	*/
   	public boolean orderSums() {
   		try {
	   		DataTable primaryTable = AppContext.getInstance().getPrimaryTable();
	   		DataTable secondaryTable = AppContext.getInstance().getSecondaryTable();
	   		boolean flag1 = orderTableSums(primaryTable);
	   		boolean flag2 = orderTableSums(secondaryTable);
	   		if (!flag1 && !flag2) {
	   			return false;
	   		}
	   		return true;
   		} catch (Exception e) {
   			ErrorLog.log(e);
   			return false;
   		}
   	}
   	   	
   	/**
	* Makes every first value column at least 0.1 above the one before it.
	*/
   	public boolean orderTableSums(DataTable dt) {
   		try {
   			double value1;
   			double value2;
   			int col1;
   			int col2;
   			double scale = 0.1;
	   		boolean flag = false;
	   		int numregions = model.regionCount();
	   		// Applies the same chained rule as orderTableLevels with a step of 0.1, so 2.0, 1.5,
	   		// 1.0 become 2.0, 2.1, 2.2. There is no cap step here, and changed is left untouched.
	   		for (int i = 2; i <= numregions; i++) {
				String pretoken = Format.firstValueColumn(i - 1);
				String token = Format.firstValueColumn(i);
				if ((dt.hasColumn(token)) && (dt.hasColumn(pretoken))) {
	   				col1 = dt.columnIndex(pretoken);
					col2 = dt.columnIndex(token);
					for (int r = 0; r < dt.rowCount(); r++) {
	   					value1 = dt.getDouble(r,col1) + scale;
   						value2 = dt.getDouble(r,col2);
   						if (value2 < value1) {
   							flag = true;
  	 						dt.setValue(r,col2,value1);
   						}
   					}
   				} 
   			}
   		 	return flag;
   	   	} catch (Exception e) {
   			ErrorLog.log(e);
   			return false;
   		}
   	}
   	
   	/**
	* Sets each region's level column to the mean of the positive
	* differences found in the rows of that region.
	*/
   	public void adjustLevelColumns(DataDocument fd) {
   		try {
   			// Without the base column the method returns before any reset runs or any total is
   			// cleared.
   			if (!(fd.getColumns()).hasColumn(TEXT[6], TEXT[1])) {
   				return;
   			}
   			int baseCol = (fd.getColumns()).columnIndex(TEXT[6], TEXT[1]);
   			// Each reset is applied before its column index is looked up, so the lookup sees the
   			// document as the reset leaves it.
   			WeightReset wr = WeightReset.getInstance();
   			wr.apply(fd);
   			int weightCol = (fd.getColumns()).columnIndex(TEXT[3], TEXT[5]);
  			OffsetReset or = OffsetReset.getInstance();
   			or.apply(fd);
   			int offsetCol = (fd.getColumns()).columnIndex(TEXT[6], TEXT[4]);
       		int numRegions = getModel().regionCount();
       		for (int i = 1; i <= numRegions; i++) {
	  			totals[i] = 0.0;
  				// Counts start at a tiny positive value rather than zero. A region with no rows
  				// then gives 0 / 1e-50 = 0 instead of 0/0, and for regions with rows the extra
  				// amount is negligible.
  				counts[i] = 1.0e-50;
   			}
			// Regions are written into the region column and fd.update() runs before that column's
			// index is read below.
			getModel().assignRegions(fd, TEXT[2]);
   			fd.update();
	
   			int regionCol = (fd.getColumns()).columnIndex(TEXT[6], TEXT[2]);
   			int valueCol = (fd.getColumns()).columnIndex(TEXT[6], TEXT[0]);
   			for (int r = 0; r < fd.rowCount(); r++) {
   				Row dr = fd.getRow(r).getValues();
   				int currentRegion = dr.getInt(regionCol);
   				// Rows with a region below 1 belong to no region and add nothing to any total.
   				if (currentRegion >= 1) {
					// The ratio is 1000 times the value divided by the mean of the region's two
					// reference columns, computed in float precision.
					float ratio = 1000.0F * (float) dr.getDouble(valueCol)
							/ (0.5F * ((float) dr.getDouble(fd.firstReferenceColumns[currentRegion]) + (float) dr.getDouble(fd.secondReferenceColumns[currentRegion])));
					double levelOffset = dr.getDouble(fd.offsetColumns[currentRegion]);
					double weight = dr.getDouble(weightCol);
					double offset = dr.getDouble(offsetCol);
					// Worked example: base 50, weight 2, offset 3, ratio 40 and level offset 5
					// give an excess of 10. A row with an excess of -4 adds 0 but still counts, so
					// these two rows give a level of 10 / 2 = 5.
					double excess = dr.getDouble(baseCol) + weight + offset - ratio - levelOffset;
					totals[currentRegion] = totals[currentRegion] + Math.max(excess, 0.0);
					counts[currentRegion] = counts[currentRegion] + 1.0;
   				}
  			}

   			for (int region = 1; region <= numRegions; region++) {
				// The level is also kept in levels so callers can read it after the call.
				double levelValue = totals[region] / counts[region];
				levels[region] = levelValue;
				int adjustCol = fd.levelColumns[region];
				// Every row of the document receives the region's level, whatever region the row
				// was assigned to.
				for (int r = 0; r < fd.rowCount(); r++) {
					Row dr = fd.getRow(r).getValues();
					double oldValue = dr.getDouble(adjustCol);
					dr.setDouble(adjustCol, levelValue);
				}
  			}
   		} catch (Exception e) {
   			ErrorLog.log(e);
   		}
   	}
   	
   	/**
   	 * Returns the limit chosen in the constructor: 100, or 300 when the owner uses the wide limit.
   	 */
   	public double getLimit() {
   		return limit;
   	}
   	
   	/**
	* Adds one ratio column per region and fills it for every row.
	*/
   	public void computeRatioColumns(DataDocument fd) {
  		try {
   			int amplitudeCol;
   			float amplitude;
   			// fd.update() runs before the value column's index is read.
   			fd.update();
			 
   			amplitudeCol = (fd.getColumns()).columnIndex(TEXT[6], TEXT[0]);
   			// For each region a column is added and filled for every row, not only for rows in
   			// that region, using that region's two reference columns. The formula is the same as
   			// the ratio in adjustLevelColumns.
   			for (int i = 1; i <= getModel().regionCount(); i++) {
   				String field = TEXT[12] + Integer.toString(i);
				int logCol = (fd.getColumns()).addColumn(TEXT[6], field, ColumnType.Double);
   				for (int r = 0; r < fd.rowCount(); r++) {
   					DataRow row = fd.getRow(r);
   					Row dr = row.getValues();
   					amplitude = 1000.0F * dr.getFloat(amplitudeCol) / (0.5F * (dr.getFloat(fd.firstReferenceColumns[i]) + dr.getFloat(fd.secondReferenceColumns[i])));
  					dr.setFloat(logCol, amplitude);
  				}
  			}
  		} catch (Exception e) {
  			ErrorLog.log(e);
  		}
   	}

  	/**
  	 * Runs all corrections with the polynomial offset switched on.
  	 */
  	public void applyCorrections(DataDocument fd, boolean depth, boolean latitude, boolean longitude, boolean correction) throws Exception {
  		applyAllCorrections(fd,depth,latitude,longitude,correction,true);
  	}
  		
	public void applyAllCorrections(DataDocument fd, boolean depth, boolean latitude, boolean longitude, boolean correction, boolean polynomial)  throws Exception {
		try {
			// A residual whose magnitude reaches this bound is not stored, and the row keeps the 0
			// written at the start of the loop.
			float near = 400.0F;
			int n = model.regionCount();
			// A model with no regions changes nothing. A single region goes to a path that treats
			// every row as region 1.
			if (n < 1) {
				return;
			} else if (n == 1) {
				applySingleRegionCorrections(fd,depth,latitude,longitude,correction,polynomial);
				return;
			}
			// -9999 marks a column that was not looked up. The weight read below checks weightCol
			// >= 0, and the offset column is read only when polynomial is set.
			int weightCol = -9999;
			if (longitude) {
				WeightReset wr = WeightReset.getInstance();
   				wr.apply(fd);
   				weightCol = (fd.getColumns()).columnIndex(TEXT[3], TEXT[5]);	
   			}
  			int offsetCol = -9999;
			if (polynomial) {
				OffsetReset or = OffsetReset.getInstance();
   				or.apply(fd);
   				offsetCol = (fd.getColumns()).columnIndex(TEXT[6], TEXT[4]);	
   			}
   			// Only region 1's enabled flag is checked, and this happens after the resets have
   			// already been applied to the document.
   			boolean adjusts = model.isEnabled(1);
   			if (!adjusts) {
   				return;
   			}
   			Limits.update(fd);
   			// Without a region column the method stops before adding the residual column.
   			if (!(fd.getColumns()).hasColumn(TEXT[6], TEXT[2])) {
   				return;
   			}
   			int regionCol = (fd.getColumns()).columnIndex(TEXT[6], TEXT[2]);
   			int valueCol = (fd.getColumns()).columnIndex(TEXT[6], TEXT[0]);
			int angleCol = (fd.getColumns()).columnIndex(TEXT[6], TEXT[7]);
			int targetCol = (fd.getColumns()).columnIndex(TEXT[6], TEXT[1]);
			int residualCol = (fd.getColumns()).addColumn(TEXT[6], TEXT[8], ColumnType.Float);
			fd.update();
			// first starts at Integer.MAX_VALUE and last at 0. If no row has a region, first stays
			// greater than last and the edge passes are skipped.
			int firstAdjustedRow = Integer.MAX_VALUE;
			int lastAdjustedRow = 0;
			for (int i = 0; i < fd.rowCount(); i++) {
				DataRow dr = fd.getRow(i);
				// Each call resets every row's adjusted flag and residual, so flags from an
				// earlier call cannot leak into the interpolation below.
				dr.adjusted = false;
				Row rdr = dr.getValues();
				rdr.setFloat(residualCol,0.0f);
   				int region = rdr.getInt(regionCol);
   				float value = rdr.getFloat(valueCol);
   				float angle = rdr.getFloat(angleCol);
   				if (region >= 1) {
  					dr.adjusted = true;
  					firstAdjustedRow = Math.min(i,firstAdjustedRow);
  					lastAdjustedRow = i;
  					float target = rdr.getFloat(targetCol);
  					float weight = 0.0F;
  					if (weightCol >= 0) {
						weight = rdr.getFloat(weightCol);
  					}
  					float scale = rdr.getFloat(fd.scaleColumns[region]);
   					float level = rdr.getFloat(fd.levelColumns[region]);
  					float levelOffset = rdr.getFloat(fd.offsetColumns[region]);
   					float phase1 = rdr.getFloat(fd.phase1Columns[region]);
   					// Each harmonic term is an amplitude times cos(2(angle - phase)), so with
   					// Math.cos working in radians, angles that differ by pi give the same term.
   					float term1 = rdr.getFloat(fd.amplitude1Columns[region]) * (float) Math.cos(2.0F * (angle - phase1));
  					float phase2 = rdr.getFloat(fd.phase2Columns[region]);
   					float term2 = rdr.getFloat(fd.amplitude2Columns[region]) * (float) Math.cos(2.0F * (angle - phase2));
   					// predicted is used only for the residual; the trace shifts below use the
   					// separate parts, each selected by its own flag.
   					float predicted = scale + levelOffset + level + term2 + term1 - weight;
  					// Offset data and weight are added to the trace; scale, level plus level
  					// offset, and the two terms are subtracted. The weight, ratio and offset are
  					// stored on the row so the edge and interpolation passes can reuse them.
  					if (polynomial) {
   						float data = rdr.getFloat(offsetCol);
   						dr.getTrace().shift(data);
   					}
   					if (longitude) {
   						dr.weight = weight;
   						dr.getTrace().shift(weight);
   					}
   					if (latitude) {
   						dr.scale = scale;
  						dr.getTrace().shift(-dr.scale);
  						// ratio is 1000 times the value over the scale; the edge passes divide
  						// another row's value by it, which scales the shift in proportion to that
  						// row's own value.
  						dr.ratio = 1000.0F * value / dr.scale;
					}
   					if (depth) {
   						dr.offset = level + levelOffset;
   						dr.getTrace().shift(-dr.offset);
  					}
					if (correction) {
  						dr.getTrace().shift(-term1);
   						dr.getTrace().shift(-term2);
   					}
   					// Example: a target of 120 and a prediction of 100 store 20; a prediction of
   					// -300 gives 420, so the residual stays 0.
   					float res = target - predicted;
					if (Math.abs(res) < near) {
						rdr.setFloat(residualCol,res);
					}
				}
			}
			if (firstAdjustedRow > lastAdjustedRow) {
				return;
			}
			// rows before the first adjusted row take the values of that row
			DataRow edgeRow = fd.getRow(firstAdjustedRow);
			// Rows before the first adjusted row get only the weight, scale-based and depth
			// shifts, not the polynomial or harmonic ones. Latitude example: an edge row with
			// value 2 and scale 50 has ratio 40, so a row with value 3 is shifted by -1000 × 3 /
			// 40 = -75.
			for (int k = 0; k < firstAdjustedRow; k++) {
				DataRow dr1 = fd.getRow(k);
				if (longitude) {
					dr1.getTrace().shift(edgeRow.weight);
				}
				if (latitude) {
					float xamp = 1000.0F * dr1.getValues().getFloat(valueCol) / edgeRow.ratio;
					dr1.getTrace().shift(-xamp);
				}
				if (depth) {
					dr1.getTrace().shift(-edgeRow.offset);
				}
			}
			// rows after the last adjusted row take the values of that row
			edgeRow = fd.getRow(lastAdjustedRow);
			// Rows after the last adjusted row get the same three shifts, taken from that row.
			for (int k = lastAdjustedRow+1; k < fd.rowCount(); k++) {
				DataRow dr1 = fd.getRow(k);
				if (longitude) {
					dr1.getTrace().shift(edgeRow.weight);
				}
				if (latitude) {
					float xamp = 1000.0F * dr1.getValues().getFloat(valueCol) / edgeRow.ratio;
					dr1.getTrace().shift(-xamp);
				}
				if (depth) {
					dr1.getTrace().shift(-edgeRow.offset);
				}
			}
			// rows in between are interpolated from the nearest adjusted rows
			for (int k = firstAdjustedRow+1; k < lastAdjustedRow; k++) {
				DataRow dr1 = fd.getRow(k);
				if (!dr1.adjusted) {
					int below = k - 1;
					DataRow dr2 = fd.getRow(below);
					// Both searches end, because the first and last adjusted rows bound the range
					// being walked.
					while (!dr2.adjusted) {
						below--;
						dr2 = fd.getRow(below);
					}
					int above = k + 1;
					DataRow dr3 = fd.getRow(above);
					while (!dr3.adjusted) {
						above++;
						dr3 = fd.getRow(above);
					}
					// Weights are linear in row distance. With below 10, above 14 and k 11, scale
					// is 0.25, so the row takes 0.75 of the lower row's value and 0.25 of the
					// upper row's.
					float scale = (float) (k - below)/(above - below);
					float rscale = 1.0F - scale;
					if (latitude) {
						float ampScale = (rscale * dr2.ratio) + (scale * dr3.ratio);
						float xamp = 1000.0F * dr1.getValues().getFloat(valueCol) / ampScale;
						dr1.getTrace().shift(-xamp);
					}
					if (longitude) {
						float ampScale = (rscale * dr2.weight) + (scale * dr3.weight);
						dr1.getTrace().shift(ampScale);
					}
 					if (depth) {
						float ampScale = (rscale * dr2.offset) + (scale * dr3.offset);
						dr1.getTrace().shift(-ampScale);
					}
				}
			}
		} catch (Exception e) {
			ErrorLog.log(e);
			// The error is logged and rethrown so the caller still sees the failure.
			throw e;
		}
	}

	/**
	* Applies the corrections of region 1 to every row.
	*/
	protected void applySingleRegionCorrections(DataDocument fd, boolean depth, boolean latitude, boolean longitude, boolean correction, boolean polynomial)  throws Exception {
		try {
			float near = 400.0F;
			int weightCol = -9999;
			if (longitude) {
				WeightReset wr = WeightReset.getInstance();
   				wr.apply(fd);
   				weightCol = (fd.getColumns()).columnIndex(TEXT[3], TEXT[5]);	
   			}
  			int offsetCol = -9999;
			if (polynomial) {
				OffsetReset or = OffsetReset.getInstance();
   				or.apply(fd);
   				offsetCol = (fd.getColumns()).columnIndex(TEXT[6], TEXT[4]);	
   			}
   			boolean adjusts = model.isEnabled(1);
   			if (!adjusts) {
   				return;
   			}
   			Limits.update(fd);
   			if (!(fd.getColumns()).hasColumn(TEXT[6], TEXT[2])) {
   				return;
   			}
   			int regionCol = (fd.getColumns()).columnIndex(TEXT[6], TEXT[2]);
   			int valueCol = (fd.getColumns()).columnIndex(TEXT[6], TEXT[0]);
			int angleCol = (fd.getColumns()).columnIndex(TEXT[6], TEXT[7]);
			int targetCol = (fd.getColumns()).columnIndex(TEXT[6], TEXT[1]);
			int residualCol = (fd.getColumns()).addColumn(TEXT[6], TEXT[8], ColumnType.Float);
			fd.update();
			for (int i = 0; i < fd.rowCount(); i++) {
				DataRow dr = fd.getRow(i);
				dr.adjusted = false;
				Row rdr = dr.getValues();
				rdr.setFloat(residualCol,0.0f);
   				// Every row is treated as region 1 and marked adjusted, so no edge or
   				// interpolation pass is needed. Shifts and residuals follow the same rules as in
   				// applyAllCorrections.
   				int region = 1;
   				float value = rdr.getFloat(valueCol);
   				float angle = rdr.getFloat(angleCol);
  				dr.adjusted = true;
  				float target = rdr.getFloat(targetCol);
  				float weight = 0.0F;
  				if (weightCol >= 0) {
					weight = rdr.getFloat(weightCol);
  				}
  				float scale = rdr.getFloat(fd.scaleColumns[region]);
   				float level = rdr.getFloat(fd.levelColumns[region]);
  				float levelOffset = rdr.getFloat(fd.offsetColumns[region]);
   				float phase1 = rdr.getFloat(fd.phase1Columns[region]);
   				float term1 = rdr.getFloat(fd.amplitude1Columns[region]) * (float) Math.cos(2.0F * (angle - phase1));
  				float phase2 = rdr.getFloat(fd.phase2Columns[region]);
   				float term2 = rdr.getFloat(fd.amplitude2Columns[region]) * (float) Math.cos(2.0F * (angle - phase2));
   				float predicted = scale + levelOffset + level + term2 + term1 - weight;
  				if (polynomial) {
   					float data = rdr.getFloat(offsetCol);
   					dr.getTrace().shift(data);
   				}
   				if (longitude) {
   					dr.weight = weight;
   					dr.getTrace().shift(weight);
   				}
   				if (latitude) {
   					dr.scale = scale;
  					dr.getTrace().shift(-dr.scale);
  					dr.ratio = 1000.0F * value / dr.scale;
				}
   				if (depth) {
   					dr.offset = level + levelOffset;
   					dr.getTrace().shift(-dr.offset);
  				}
				if (correction) {
  					dr.getTrace().shift(-term1);
   					dr.getTrace().shift(-term2);
   				}
   				float res = target - predicted;
				if (Math.abs(res) < near) {
					rdr.setFloat(residualCol,res);
				}
			}
				
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}
   	
   	public String getName() {
   		return name;
   	}
   	
   	/**
	* Adds and fills the model columns of one region in the given table.
	*/
   	public void computeRegionColumns(DataTable dt, int region) {
   		try {
   			// Calling evaluate with inputs 0, 0 acts as a gate: columns are added only when it
   			// returns true for the region.
   			if (model.evaluate(region,0.0,0.0)) {
				String firstAuxName = Format.firstAuxColumn(region);
				String secondAuxName = Format.secondAuxColumn(region);
				String firstValueName = Format.firstValueColumn(region);
				String secondValueName = Format.secondValueColumn(region);
				int firstValueCol = dt.addColumn(firstValueName,ColumnType.Double);
				int secondValueCol = dt.addColumn(secondValueName,ColumnType.Double);
				int secondAuxCol = dt.addColumn(secondAuxName,ColumnType.Double);
				int firstAuxCol = dt.addColumn(firstAuxName,ColumnType.Double);
				int firstInputCol = dt.columnIndex(TEXT[9]);
				int secondInputCol = dt.columnIndex(TEXT[11]);
  				for (int r = 0; r < dt.rowCount(); r++) {
  					double fl = dt.getDouble(r,firstInputCol);
  					double bl = dt.getDouble(r,secondInputCol);
  					// evaluate leaves its results in model.firstValue and model.secondValue, so
  					// they are read right after each call and before the next one.
  					model.evaluate(region,fl,bl);
  					dt.setValue(r,firstValueCol,model.firstValue);
  					dt.setValue(r,secondValueCol,model.secondValue);
  					// Both aux columns are filled with zeros for every row.
  					dt.setValue(r,secondAuxCol,0.0);
  					dt.setValue(r,firstAuxCol,0.0);
	  			}
  				// The four columns are registered with the chart and the two value columns are
  				// shown. Then a command formatted from the table name and each aux column name is
  				// executed.
  				Chart chart = ownerRef.get().getChart();
  				chart.registerColumn(dt.getName(), firstValueName, ColumnType.Double);
  				chart.registerColumn(dt.getName(), secondValueName, ColumnType.Double);
				chart.registerColumn(dt.getName(), firstAuxName, ColumnType.Double);  	
				chart.registerColumn(dt.getName(), secondAuxName, ColumnType.Double);
   				chart.showColumn(dt,firstValueName);
   				chart.showColumn(dt,secondValueName);
   				chart.execute(String.format(TEXT[10],dt.getName(),firstAuxName));
   				chart.execute(String.format(TEXT[10],dt.getName(),secondAuxName)); 			
   			}
   		} catch (Exception e){
   			ErrorLog.log(e);
   		}
   	}
   	
   	/**
	* Computes the region columns in both tables for every region that
	* is missing a value column in either table.
	*/
   	public void addMissingRegionColumns() {
   		try {
   			int region;
   			int numregions = model.regionCount();
   			DataTable secondaryTable = ownerRef.get().getSecondaryTable();
   			DataTable primaryTable = ownerRef.get().getPrimaryTable();
   			for (region = 1; region <= numregions; region++) {
   				String firstValueName = Format.firstValueColumn(region);
   				String secondValueName = Format.secondValueColumn(region);
   				// A region is skipped only when both tables hold both value columns. If any of the
   				// four is missing, the columns are computed in both tables.
   				if (secondaryTable.hasColumn(firstValueName) && secondaryTable.hasColumn(secondValueName)
   						&& primaryTable.hasColumn(firstValueName) && primaryTable.hasColumn(secondValueName)) {
   					continue;
   				}
   				computeRegionColumns(secondaryTable,region);
   				computeRegionColumns(primaryTable,region);
   			}
   			// The owner is refreshed once, after all regions are done.
   			ownerRef.get().refresh();
   		} catch (Exception e) {
   			ErrorLog.log(e);
   		}
   	}
   	
   	/**
	* Removes all region columns and computes them again in both tables.
	*/
   	public void recomputeAllRegionColumns() {
   		try {
   			int region;
   			// All region columns are dropped first, so every region is then computed from scratch.
   			removeAllRegionColumns();
   			int numregions = model.regionCount();
   			DataTable secondaryTable = ownerRef.get().getSecondaryTable();
   			DataTable primaryTable = ownerRef.get().getPrimaryTable();
   			for (region = 1; region <= numregions; region++) {
   				computeRegionColumns(secondaryTable,region);
   				computeRegionColumns(primaryTable,region);
   			}
   			ownerRef.get().refresh();
   		} catch (Exception e) {
   			ErrorLog.log(e);
   		}
   	}
   	
   	/**
   	 * Sets both reset columns of each region, from 1 to the model's region count, to 0 as both
   	 * default and current value through the owner. The constructor calls this after loading the
   	 * model.
   	 */
   	public void initResetColumns() {
   		try {
   			int numregions = model.regionCount();
   			ownerRef.get().getChart();
   			for (int region = 1; region <= numregions; region++) {
					String firstReset = Format.firstResetColumn(region);
					String secondReset = Format.secondResetColumn(region);
   					ownerRef.get().setColumnDefault(secondReset,0.0);
   					ownerRef.get().setColumnDefault(firstReset,0.0);
   					ownerRef.get().setColumnValue(secondReset,0.0);
   					ownerRef.get().setColumnValue(firstReset,0.0);
   				}
   			} catch (Exception e) {
   				ErrorLog.log(e);
   			}
   	}
   	
   	public void clearResetColumns() {
   		try {
   			// The owner-level values are reset first. Then each reset column in both tables is
   			// filled with 0 and shown in the chart.
   			initResetColumns();
   			int numregions = model.regionCount();
   			Chart chart = ownerRef.get().getChart();
   			DataTable primaryTable = ownerRef.get().getPrimaryTable();
   			DataTable secondaryTable = ownerRef.get().getSecondaryTable();
   			for (int region = 1; region <= numregions; region++) {
					String firstReset = Format.firstResetColumn(region);
					String secondReset = Format.secondResetColumn(region);
					int col = primaryTable.columnIndex(secondReset);
   					primaryTable.fillColumn(col,0.0);
   					col = primaryTable.columnIndex(firstReset);
  					primaryTable.fillColumn(col,0.0);
	
  					col = secondaryTable.columnIndex(secondReset);
					secondaryTable.fillColumn(col,0.0);
  					col = secondaryTable.columnIndex(firstReset);
   					secondaryTable.fillColumn(col,0.0);
   				
					chart.showColumn(secondaryTable,firstReset);
   					chart.showColumn(secondaryTable,secondReset);
   					chart.showColumn(primaryTable,firstReset);
   					chart.showColumn(primaryTable,secondReset);
   				}
   			} catch (Exception e) {
   				ErrorLog.log(e);
   			}
   	}
   	
   	public void removeAllRegionColumns() {
   		try {
   			// Starting at region 1 drops the columns of every region up to 6, and every boundary
   			// column from index 0.
   			removeRegionColumns(1);
   		} catch (Exception e) {
   			ErrorLog.log(e);
   		}
   	}
   	
   	public void removeUnusedRegionColumns() {
   		try {
   			int n = model.regionCount();
	  		// Starting just past the model's count keeps the model's own regions; with 3 regions,
	  		// regions 4 to 6 are dropped.
	  		removeRegionColumns(n + 1);
   		} catch (Exception e) {
   			ErrorLog.log(e);
   		}
   	}
   	
   	/**
	* Drops the columns of the regions from start up to 6.
	*/
   	public void removeRegionColumns(int start) {
   		try {
			model.regionCount();
   			Chart chart = ownerRef.get().getChart();
  			// The upper bound 6 is fixed and does not depend on the model. Each column name is
  			// dropped from both tables named by TEXT[3] and TEXT[13].
  			for (int k = start; k <= 6; k++) {
					
   				String firstValueName = Format.firstValueColumn(k);
   				String secondValueName = Format.secondValueColumn(k);
   				String firstAuxName = Format.firstAuxColumn(k);
				String secondAuxName = Format.secondAuxColumn(k);
				String extra = Format.extraColumn(k);
   				String firstReset = Format.firstResetColumn(k);
				String secondReset = Format.secondResetColumn(k);
				
				chart.dropColumn(TEXT[3],firstReset);
   				chart.dropColumn(TEXT[13],firstReset);
   				chart.dropColumn(TEXT[3],secondReset);
   				chart.dropColumn(TEXT[13],secondReset);
   				chart.dropColumn(TEXT[3],extra);
   				chart.dropColumn(TEXT[13],extra);
   				chart.dropColumn(TEXT[3],secondAuxName);
   				chart.dropColumn(TEXT[13],secondAuxName);
   				chart.dropColumn(TEXT[3],firstAuxName);
   				chart.dropColumn(TEXT[13],firstAuxName);
   				chart.dropColumn(TEXT[3],firstValueName);
   				chart.dropColumn(TEXT[13],firstValueName);
   				chart.dropColumn(TEXT[3],secondValueName);
   				chart.dropColumn(TEXT[13],secondValueName);
  			}
			// Boundary columns start one index below the regions: start 3 drops boundaries 2 to 6,
			// and start 1 drops 0 to 6. The k >= 0 test matters only for start 0.
			for (int k = start - 1; k <= 6; k++) {
				if (k >= 0) {
					String boundary = Format.boundaryColumn(k);
					chart.dropColumn(TEXT[3],boundary);
   					chart.dropColumn(TEXT[13],boundary);
				}
   			}
   			ownerRef.get().refresh();
   		} catch (Exception e) {
   			ErrorLog.log(e);
   		}
   	}
   	
   	/**
	* The mesh options: the spacing of the mesh cells, whether the
	* map's y axis is mirrored and its x axis inverted.
	*/
   	public double spacing = 100.0;
   	/**
   	 * Within this class these settings are only read back through the getters below.
   	 */
   	public boolean mirrored = false, inverted = false;
   	
   	public double getSpacing() {
   		return spacing;
   	}
   	
   	public boolean isMirrored() {
   		return mirrored;
   	}
   	
   	public boolean isInverted() {
   		return inverted;
   	}
   	
   	/**
	* The model, as the lookup of the region (cell) of a node pair.
	*/
   	public Constants getLookup() {
   		// Returns the same object as getModel.
   		return model;
   	}
   	
   	public String getKey() {
   		return key;
   	}
   	
   	public Constants getModel() {
   		return model;
   	}
   	
   	public void setModel(Constants pol) throws Exception {
   		try {
		   	// A null model is ignored and the current model is kept.
		   	if (pol == null) {
		   		return;
   			}
   			model = pol;
   			// The new model is saved under the key before it receives the log writer. If saving
   			// throws, the new model stays installed without the writer, and the exception is
   			// logged and rethrown.
   			saveModel();
   			model.setLogWriter(logWriter);
  		} catch (Exception e) {
   			ErrorLog.log(e);
   			throw e;
   		}
   	}
   	
   	public void saveModel() throws Exception {
   		try {
   			// The model is saved under the same key the constructor loads from, so a later
   			// adjuster with this name loads it.
   			model.save(key);
  		} catch (Exception e) {
   			ErrorLog.log(e); 
   			throw e;
   		}
   	}
}
