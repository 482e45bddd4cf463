/*
 * Runs a multi-generation ant-colony search over dataset rows that each link a row of a primary
 * table to a row of a secondary table. First it keeps the rows whose value, planar distance and
 * optional direction pass the configured limits, thinning them by a divisor if needed, and spreads
 * them over one Ant per thread. Each generation copies the shared scene into every ant, runs one
 * WorkerThread per ant, waits while reporting progress, merges the ants' local scenes back and
 * updates pheromones on a schedule that softens as generations advance. After the final pass the
 * ants' collected cells are normalized to table keys and committed, residuals are optionally
 * written back, and a summary goes to the scene log. The inherited dirty flag is polled throughout
 * to stop early.
 */
import java.util.ArrayList;

public class AntColonyOptimizer extends PersistentItem
{
   /**
    * Holds 33 entries filled by the static block; code reads them by fixed position as column
    * names, status formats and log labels, and positions 31 and 32 seed fieldName and label.
    */
   private static final String[] STRINGS;
   
   /**
    * Each loop pass transforms `encoded` and stores the result at `index`, then the state switch
    * picks the next slot. The start state -1 falls to the default case, which fills slot 0 and
    * moves to state 0. Each state k fills slot k+1, and state 31 fills slot 32 and leaves the
    * loop.
    */
   static 
   {
      String encoded = "";
      int state = -1;
      String[] junk = new String[33];
      int index = 0;
      
      decode:
      while(true)
      {
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         // Each character is XORed with one of five keys chosen by its position mod 5, so
         // positions 0, 5 and 10 share 0x1A, and position 7 (7 % 5 = 2) uses 0x72.
         for(int pos = 0; length > pos; pos++)
         {
            char ch = chars[pos];
            switch(pos % 5)
            {
            case 0 :
              ch ^= 0x1A;
              break;
            case 1 :
              ch ^= 0x38;
              break;
            case 2 :
              ch ^= 0x72;
              break;
            case 3 :
              ch ^= 0x2E;
              break;
            default :
              ch ^= 0x7D;
            }            
            chars[pos] = ch;
         }
         
         // Interning makes equal results share one String instance.
         String value = new String(chars).intern();
         
         switch(state)
         {
         case 0 :
         {
            junk[index] = value;
            index = 2;
            state = 1;
            encoded = "";
            break;
         }
         
         case 1 :
         {
            junk[index] = value;
            index = 3;
            state = 2;
            encoded = "";
            break;
         }
         
         case 2 :
         {
            junk[index] = value;
            index = 4;
            state = 3;
            encoded = "";
            break;
         }
         
         case 3 :
         {
            junk[index] = value;
            index = 5;
            state = 4;
            encoded = "";
            break;
         }
         
         case 4 :
         {
            junk[index] = value;
            index = 6;
            state = 5;
            encoded = "";
            break;
         }
         
         case 5 :
         {
            junk[index] = value;
            index = 7;
            state = 6;
            encoded = "";
            break;
         }
         
         case 6 :
         {
            junk[index] = value;
            index = 8;
            state = 7;
            encoded = "";
            break;
         }
         
         case 7 :
         {
            junk[index] = value;
            index = 9;
            state = 8;
            encoded = "";
            break;
         }
         
         case 8 :
         {
            junk[index] = value;
            index = 10;
            state = 9;
            encoded = "";
            break;
         }
         
         case 9 :
         {
            junk[index] = value;
            index = 11;
            state = 10;
            encoded = "";
            break;
         }
         
         case 10 :
         {
            junk[index] = value;
            index = 12;
            state = 11;
            encoded = "";
            break;
         }
         
         case 11 :
         {
            junk[index] = value;
            index = 13;
            state = 12;
            encoded = "";
            break;
         }
         
         case 12 :
         {
            junk[index] = value;
            index = 14;
            state = 13;
            encoded = "";
            break;
         }
         
         case 13 :
         {
            junk[index] = value;
            index = 15;
            state = 14;
            encoded = "";
            break;
         }
         
         case 14 :
         {
            junk[index] = value;
            index = 16;
            state = 15;
            encoded = "";
            break;
         }
         
         case 15 :
         {
            junk[index] = value;
            index = 17;
            state = 16;
            encoded = "";
            break;
         }
         
         case 16 :
         {
            junk[index] = value;
            index = 18;
            state = 17;
            encoded = "";
            break;
         }
         
         case 17 :
         {
            junk[index] = value;
            index = 19;
            state = 18;
            encoded = "";
            break;
         }
         
         case 18 :
         {
            junk[index] = value;
            index = 20;
            state = 19;
            encoded = "";
            break;
         }
         
         case 19 :
         {
            junk[index] = value;
            index = 21;
            state = 20;
            encoded = "";
            break;
         }
         
         case 20 :
         {
            junk[index] = value;
            index = 22;
            state = 21;
            encoded = "";
            break;
         }
         
         case 21 :
         {
            junk[index] = value;
            index = 23;
            state = 22;
            encoded = "";
            break;
         }
         
         case 22 :
         {
            junk[index] = value;
            index = 24;
            state = 23;
            encoded = "";
            break;
         }
         
         case 23 :
         {
            junk[index] = value;
            index = 25;
            state = 24;
            encoded = "";
            break;
         }
         
         case 24 :
         {
            junk[index] = value;
            index = 26;
            state = 25;
            encoded = "";
            break;
         }
         
         case 25 :
         {
            junk[index] = value;
            index = 27;
            state = 26;
            encoded = "";
            break;
         }
         
         case 26 :
         {
            junk[index] = value;
            index = 28;
            state = 27;
            encoded = "";
            break;
         }
         
         case 27 :
         {
            junk[index] = value;
            index = 29;
            state = 28;
            encoded = "";
            break;
         }
         
         case 28 :
         {
            junk[index] = value;
            index = 30;
            state = 29;
            encoded = "";
            break;
         }
         
         case 29 :
         {
            junk[index] = value;
            index = 31;
            state = 30;
            encoded = "";
            break;
         }
         
         case 30 :
         {
            junk[index] = value;
            index = 32;
            state = 31;
            encoded = "";
            break;
         }
         
         case 31 :
         {
            junk[index] = value;
            // The labeled break leaves the enclosing while loop; a plain break would only leave
            // the switch and decode again.
            break decode;
         }
         
         default :
         {
            junk[index] = value;
            index = 1;
            state = 0;
            encoded = "";
         }
         
         }         
      }
      // Assigned once, after every slot is filled, so the final field is complete before any
      // instance reads it.
      STRINGS = junk;
   }  
   
   /**
    * Number of Ant and WorkerThread pairs. accepts also divides the selected row count by it, so
    * it must be at least 1.
    */
   public int threadCount;
   
   /**
    * Number of pheromone-updating generations; accepts runs one more pass than this.
    */
   public int generations;
   
   /**
    * Exclusive upper bound on the planar distance between the two linked rows.
    */
   public double maxDistance;
   
   /**
    * Exclusive lower bound on that distance.
    */
   public double minDistance;
   
   public double tolerance;
   
   /**
    * Step count passed to updatePheromones from generation 4 on.
    */
   public int stepCount;
   
   /**
    * When set, the scene's best result is merged into the scene after each pheromone update.
    */
   public boolean mergeBest;
   
   /**
    * Dataset column whose value, plus offset, must reach 20 for a row to be a candidate.
    */
   public String fieldName;
   
   public double offset;
   
   /**
    * Shared model; each generation it is copied into every ant's localScene, and the local scenes
    * are merged back into it.
    */
   public TimeTermModel scene;
   
   public boolean checkSlope;
   
   /**
    * Angle bounds in radians, compared with atan2(dy, dx) when checkSlope is set; the default
    * maximum is pi/4.
    */
   public double minAngle;
   
   public double maxAngle;
   
   /**
    * accepts clears this when the dataset has no residual column.
    */
   public boolean writeResiduals;
   
   /**
    * Raised to at least 100 at the start of each run, like minLength.
    */
   public double maxLength;
   
   public double minLength;
   
   /**
    * Keeps only every divisor-th candidate; accepts turns it off unless divisor is at least 2.
    */
   public boolean limited;
   
   public int divisor;
   
   /**
    * Loads extra columns into the scene; accepts clears it if loading fails, so later runs skip
    * the load too.
    */
   public boolean useLayers;
   
   /**
    * basePath locates the table to load when useLayers is set; the four input and output names are
    * passed to scene.loadColumn.
    */
   public String basePath = "";
   
   public String leftInput = "";
   
   public String rightInput = "";
   
   public String leftOutput = "";
   
   public String rightOutput = "";
   
   /**
    * Sets the search defaults; visible, label, selected, width, active and locked are fields
    * inherited from PersistentItem.
    */
   public AntColonyOptimizer()
   {
      threadCount = 2;
      generations = 10;
      maxDistance = 12000.0;
      minDistance = 0.0;
      tolerance = 1000.0;
      stepCount = 3;
      mergeBest = false;
      fieldName = STRINGS[31];
      offset = 0.0;
      checkSlope = false;
      minAngle = 0.0;
      maxAngle = 0.7853981633974483;
      writeResiduals = false;
      maxLength = 20000.0;
      minLength = 200.0;
      limited = false;
      divisor = 1;
      useLayers = false;
      visible = true;
      label = STRINGS[32];
      selected = false;
      width = 512;
      active = true;
      locked = false;
   }
   
   /**
    * Returns false if dirty is set during the row scan or distribution, if writing residuals
    * fails, or on any exception; otherwise it returns true, including when dirty stops the
    * generation loop.
    */
   @Override
   public boolean accepts(ProgressListener listener)
   {
      try
      {
         AppContext context = AppContext.getInstance();
         long startTime = System.currentTimeMillis();
         if(useLayers)
         {
            try
            {
               Chart chart = context.getChart();
               String query = String.format(STRINGS[4], basePath);
               DataTable table = chart.loadTable(basePath, query, 1000000);
               scene.loadColumn(STRINGS[24], table, leftInput, rightInput, rightOutput);
               scene.loadColumn(STRINGS[18], table, leftInput, rightInput, leftOutput);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
               useLayers = false;
            }
         }
         // The local count shadows the field to add a final pass. With the field at 10, passes 1
         // to 10 update pheromones and pass 11 only runs the ants and collects results.
         int generations = this.generations + 1;
         FileDataset data = context.getProject().getDataset();
         int leftColumn = data.columnIndex(STRINGS[2]);
         int rightColumn = data.columnIndex(STRINGS[26]);
         int valueColumn = data.columnIndex(fieldName);
         double workload = generations * data.rowCount();
         
         DataTable leftTable = context.getPrimaryTable();
         IndexLookup leftIndex = context.getPrimaryIndex();
         int leftX = leftTable.columnIndex(STRINGS[15]);
         int leftY = leftTable.columnIndex(STRINGS[12]);
         int leftZ = leftTable.columnIndex(STRINGS[25]);
         int leftSkip = leftTable.columnIndex(STRINGS[22]);
         // -9999 marks the optional column as absent; later code checks for a value of at least 0.
         int leftExtra = -9999;
         if(leftTable.hasColumn(STRINGS[11]))
         {
            leftExtra = leftTable.columnIndex(STRINGS[11]);
         }
         
         DataTable rightTable = context.getSecondaryTable();
         IndexLookup rightIndex = context.getSecondaryIndex();
         int rightX = rightTable.columnIndex(STRINGS[15]);
         int rightY = rightTable.columnIndex(STRINGS[12]);
         int rightZ = rightTable.columnIndex(STRINGS[25]);
         int rightSkip = rightTable.columnIndex(STRINGS[22]);
         
         AngleRange angleRange = new AngleRange();
         angleRange.set(minAngle, maxAngle, true);
         
         writeResiduals = writeResiduals && data.hasColumn(STRINGS[13]);
         
         maxLength = Math.max(maxLength, 100.0);
         minLength = Math.max(minLength, 100.0);
         
         // Same -9999 sentinel: residuals are written only when a real column index was found.
         int residualColumn = -9999;
         if(writeResiduals)
         {
            residualColumn = data.columnIndex(STRINGS[13]);
         }
         listener.setStatus(String.format(STRINGS[5]));
         int selectedCount = 0;
         
         // A divisor of 1 would keep every candidate anyway, so thinning needs a divisor of at
         // least 2.
         limited = limited && divisor >= 2;
         
         int candidateCount = 0;
         long rowLimit = 2000000000L;
         int capacity = (int)data.rowCount();
         // very large datasets are thinned out to every n-th candidate
         if(data.rowCount() > rowLimit)
         {
            // Example: 5,000,000,000 rows give parts = 1 + 2 = 3, so the divisor becomes at least
            // 3 and capacity about 1,666,666,666, which fits in an int.
            int parts = 1 + (int)(data.rowCount() / rowLimit);
            divisor = Math.max(divisor, parts);
            limited = true;
            capacity = (int)(data.rowCount() / divisor);
         } 
         
         long[] selectedRows = new long[capacity];
         
         // Each scanned row first gets -9999 in the residual column, so rows that are never picked
         // keep that marker.
         for(long row = 0L; row < data.rowCount(); row++)
         {
            if(dirty)
            {
               break;
            }
            if(residualColumn >= 0)
            {
               data.setValue(row, residualColumn, -9999.0F);
            }
            // Each row's two key values are mapped through the index lookups to row positions in
            // the primary and secondary tables.
            int leftRow = leftIndex.indexOf(data.getInt(row, leftColumn));
            int rightRow = rightIndex.indexOf(data.getInt(row, rightColumn));
            float value = data.getFloat(row, valueColumn) + (float)offset;
            // A candidate needs a shifted value of at least 20 and a non-empty skip column in both
            // linked table rows.
            if(value >= 20.0F && !leftTable.isEmpty(leftRow, leftSkip) && !rightTable.isEmpty(rightRow, rightSkip))
            {
               double leftXValue = leftTable.getDouble(leftRow, leftX);
               double leftYValue = leftTable.getDouble(leftRow, leftY);
               leftTable.getDouble(leftRow, leftZ);
               if(leftExtra >= 0)
               {
                  leftTable.getDouble(leftRow, leftExtra);
               }
               double rightXValue = rightTable.getDouble(rightRow, rightX);
               double rightYValue = rightTable.getDouble(rightRow, rightY);
               rightTable.getDouble(rightRow, rightZ);
               double dx = leftXValue - rightXValue;
               double dy = leftYValue - rightYValue;
               // The added 0.01 keeps the distance at least 0.1, even when both points coincide.
               double distance = Math.sqrt(dx * dx + dy * dy + 0.01);
               boolean inRange = true;
               if(checkSlope && distance > 0.0)
               {
                  inRange = angleRange.contains(Math.atan2(dy, dx));
               }
               // Both distance bounds are strict, so with the defaults a distance of exactly 12000
               // is rejected.
               if(candidateCount < capacity && inRange && distance > minDistance && distance < maxDistance)
               {
                  if(!limited)
                  {
                     selectedRows[selectedCount++] = row;
                  }
                  else
                  {
                     // While thinning, candidateCount counts every in-range candidate, but only
                     // counts that divide evenly are kept: with divisor 3, candidates 0, 3 and 6
                     // are kept.
                     if(candidateCount % divisor == 0)
                     {
                        selectedRows[selectedCount++] = row;
                     }
                     candidateCount++;
                  }
               }
            }
         }
         if(dirty)
         {
            return false;
         }
         
         ArrayList<Ant> ants = new ArrayList<Ant>();
         // Integer division can drop up to threadCount - 1 rows, and the 20 extra slots per ant
         // cover them. Example: 1000 rows over 3 threads gives 353 per ant.
         int antCapacity = 20 + selectedCount / threadCount;
         for(int n = 0; n < threadCount; n++)
         {
            ants.add(new Ant(this, n, scene, antCapacity));
         }
         int antIndex = 0;
         Ant ant = ants.get(antIndex);
         listener.setStatus(String.format(STRINGS[7]));
         
         // distribute the selected rows over the ants, moving on when one is full
         int selectedIndex = 0;
         while(selectedIndex < selectedCount && !dirty)
         {
            long row = selectedRows[selectedIndex];
            int leftRow = leftIndex.indexOf(data.getInt(row, leftColumn));
            int rightRow = rightIndex.indexOf(data.getInt(row, rightColumn));
            float value = data.getFloat(row, valueColumn) + (float)offset;
            ant.add(value, leftRow, rightRow, row);
            // When the current ant is full the next one takes over; once antIndex passes the last
            // ant, the last ant stays current.
            if(ant.size >= ant.slots.length)
            {
               antIndex++;
               if(antIndex < threadCount)
               {
                  ant = ants.get(antIndex);
               }
            }
            selectedIndex++;
         }
         
         // System.gc only asks the JVM to collect before the long generation loop.
         System.gc();
         System.gc();
         if(dirty)
         {
            return false;
         }
         // The added 1 keeps the divisor non-zero when no rows were selected. Example: 1000 rows
         // over 11 passes give 11001 work units.
         long totalWork = 1L + (long)selectedCount * generations;
         
         LogWriter log = scene.getLog();
         // The log header records the run parameters before any generation runs.
         if(log != null)
         {
            scene.getLog().writeHeader(STRINGS[14]);
            scene.getLog().writeLine(STRINGS[10] + Double.toString(minDistance));
            scene.getLog().writeLine(STRINGS[28] + Double.toString(maxDistance));
            scene.getLog().writeLine(STRINGS[23] + Double.toString(tolerance));
            scene.getLog().writeLine(STRINGS[21] + Integer.toString(threadCount));
            scene.getLog().writeLine(STRINGS[19] + Integer.toString(stepCount));
            scene.getLog().writeLine(STRINGS[0] + fieldName);
            // The divisor is logged only when thinning is in effect.
            if(limited && divisor > 1)
            {
               scene.getLog().writeLine(STRINGS[9] + Integer.toString(divisor));
            } 
            else
            {
               scene.getLog().writeLine(STRINGS[6]);
            }
         }
         
         CellList<Cell> leftCollected = new CellList<Cell>();
         CellList<Cell> rightCollected = new CellList<Cell>();
         int generation = 1;
         while(generation <= generations && !dirty)
         {
            listener.setStatus(String.format(STRINGS[3], generation, generations));
            // The final pass replaces the status set just above with its own message.
            if(generation == generations)
            {
               listener.setStatus(String.format(STRINGS[1], generation, generations));
            }
            long lastUpdate = System.currentTimeMillis();
            for(Ant current : ants)
            {
               // Every ant is told the current and total pass so its workers can act on the final
               // pass.
               current.generation = generation;
               current.generations = generations;
            }
            
            if(generation < generations) 
            {
               scene.reset();
               // Intensity falls by 10 per generation with a floor of 10: generation 3 gives 70,
               // and generation 9 or later gives 10.
               scene.intensity = 100.0f - 10.0f * generation;
               scene.intensity = Math.max(scene.intensity, 10.0f);
               if(useLayers)
               {
                  scene.applyColumns(STRINGS[18], STRINGS[24]);
               }
               for(Ant current : ants)
               {
                  // Each ant gets its own reset copy of the shared scene, so the workers do not
                  // write to the shared scene while they run.
                  current.localScene.copyFrom(scene);
                  current.localScene.reset();
                  current.localScene.intensity = scene.intensity;
               }
            }
            
            // New threads are made each generation because a Java Thread can be started only once.
            ArrayList<WorkerThread> workers = new ArrayList<WorkerThread>();
            for(Ant current : ants)
            {
               workers.add(new WorkerThread(this, current));
            }
            for(WorkerThread worker : workers)
            {
               worker.start();
            }
            System.out.println(STRINGS[8]);
            
            for(WorkerThread worker : workers)
            {
               if(!worker.isAlive())
               {
                  System.out.println(STRINGS[20]);
               }
            }
            
            // wait for all workers, reporting progress about once a second
            boolean running = true;
            // Liveness is checked every 100 ms, and each ant's progress is summed and reported
            // against totalWork.
            while(running)
            {
               running = false;
               for(WorkerThread worker : workers)
               {
                  running = running || worker.isAlive();
               }
               if(running)
               {
                  Thread.sleep(100L);
               }
               long now = System.currentTimeMillis();
               if(now - lastUpdate > 1000L)
               {
                  long done = 0L;
                  for(Ant current : ants)
                  {
                     done += current.progress;
                  }
                  listener.setProgress(100.0 * done / totalWork);
                  lastUpdate = now;
               }
            }
            System.out.println(STRINGS[16]);
            
            if(generation < generations)
            {
               // The ants' local scenes are merged back into the shared scene before the pheromone
               // update.
               for(Ant current : ants)
               {
                  current.localScene.merge(scene);
               }
               if(!dirty)
               {
                  // Generation 1 uses factors 1.04 and 0.96 with 10 steps in mode 1. Generations 2
                  // and 3 use 1.015 and 0.985 with 8 steps. From generation 4, 1.005 and 0.995
                  // with stepCount steps in mode 0. The rate stays 0.5 and the floor 10.
                  float increase = 1.04F;
                  float decrease = 0.96F;
                  float rate = 0.5F;
                  int steps = 10;
                  int mode = 1;
                  float floor = 10.0F;
                  if(generation >= 2)
                  {
                     increase = 1.015F;
                     decrease = 0.985F;
                     steps = 8;
                  }
                  if(generation >= 4)
                  {
                     rate = 0.5F;
                     increase = 1.005F;
                     decrease = 0.995F;
                     steps = stepCount;
                     mode = 0;
                  }
                  if(generation < generations)
                  {
                     scene.updatePheromones(steps, mode, increase, decrease, rate, generations, generation, floor);
                  }
                  if(mergeBest)
                  {
                     scene.merge(scene.getBest());
                  }
               }
               // After generations 1 and 2 the scene is also scaled by 1.01.
               if(generation <= 2)
               {
                  scene.scale(1.01f);
               }
               if(useLayers)
               {
                  scene.applyColumns(STRINGS[18], STRINGS[24]);
               }
               scene.refresh();
            }
            
            // The average of the ants' scores for this pass is written to the log.
            double scoreSum = 0.0;
            for(Ant current : ants)
            {
               scoreSum += current.score;
            }
            if(scene.getLog() != null)
            {
               String summary = String.format(STRINGS[30], generation, scoreSum / ants.size());
               scene.getLog().write(summary);
            }
            scene.refresh();
            generation++;
         }
         
         // Unless stopped, each ant's right and left results are gathered and normalized against
         // their tables, then the best result is merged and committed.
         scene.finish();
         if(!dirty)
         {
            for(Ant current : ants)
            {
               current.collect(rightCollected, current.rightResult);
               current.collect(leftCollected, current.leftResult);
            }
            scene.leftCells = normalizeEntries(leftTable, STRINGS[2], leftCollected);
            scene.rightCells = normalizeEntries(rightTable, STRINGS[26], rightCollected);
            scene.merge(scene.getBest());
            scene.commit();
         }
         
         // write the ants' per-pick residuals back into the residual column
         if(!dirty && writeResiduals)
         {
            try
            {
               // For each ant, the first `size` entries pair a dataset row with its result, and
               // each result goes into that row's residual column before one commit.
               for(int n = 0; n < ants.size(); n++)
               {
                  Ant current = ants.get(n);
                  for(int entry = 0; entry < current.size; entry++)
                  {
                     data.setValue(current.rows[entry], residualColumn, current.results[entry]);
                  }
               }
               data.commit();
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
               return false;
            }
         }
         
         // With no log there is nothing to close, so the run ends here as a success.
         if(scene.getLog() == null)
         {
            return true;
         }
         if(!dirty) 
         {
            scene.getLog().writeLine(STRINGS[27]);
            // The elapsed milliseconds are divided by 1000, so whole seconds are passed to
            // TimeFormat.
            String elapsed = TimeFormat.format((int)(System.currentTimeMillis() - startTime) / 1000);
            scene.getLog().writeLine(STRINGS[29] + elapsed);
         }
         else
         {
            scene.getLog().writeLine(STRINGS[17]);
         }
         scene.getLog().close();
         return true;
      }
      catch(Exception ex)
      {
         ErrorLog.log(ex);
         return false;
      }
   }
   
   /**
    * Rewrites each cell in place and re-keys it. Its index becomes table.lookup of the old index
    * in the key column, and both value sums are divided by count to give means, e.g. 30 over count
    * 3 gives 10. baseValue takes the first mean. Any exception is logged and yields null.
    */
   protected CellList<Cell> normalizeEntries(DataTable table, String key, CellList<Cell> cells)
   {
	   try
	      {
	         CellList<Cell> normalized = new CellList<Cell>();
	         
	         int column = table.columnIndex(key);
	         
	         for(Cell cell : cells.getItems())
	         {
	            cell.index = table.lookup(cell.index, column);
	            cell.firstValue /= cell.count;
	            cell.secondValue /= cell.count;
	            cell.baseValue = cell.firstValue;
	            normalized.put(cell, cell.index);
	         }
	         
	         return normalized;
	      }
	      catch(Exception ex)
	      {
	         ErrorLog.log(ex);
	         return null;
	      } 
   }
}
