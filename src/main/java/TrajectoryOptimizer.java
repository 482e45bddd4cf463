/*
 * Pairs each dataset row with one record from a primary table and one from a secondary table,
 * filters the pairs by value, horizontal distance and direction, and spreads the kept pairs over a
 * group of Ant workers that share one TimeTermModel engine. accepts() first counts the qualifying
 * pairs, then sizes the worker chunks and hands out the same pairs. It then runs one thread per
 * worker in each iteration and tunes the engine between iterations on a schedule whose steps
 * shrink over time. At the end, the workers' per-record sums become averaged cell lists on the
 * engine, and per-row results can be written back to the dataset. The dirty flag is polled
 * throughout so that a run can stop early.
 */
import java.util.ArrayList;

public class TrajectoryOptimizer extends PersistentItem {
   /**
    * Holds 35 text entries filled by the static initializer. Field defaults and accepts() read
    * them as column names, format patterns and log text.
    */
   private static final String[] strings;
   /**
    * Sets how many Ant workers, and so how many threads per iteration, accepts() creates. The
    * chunk size is derived from it, so it must be at least 1.
    */
   public int workerCount = 2;
   /**
    * Sets the number of optimizing iterations. accepts() runs one more iteration than this, and in
    * that last one the engine is neither reset nor optimized.
    */
   public int iterations = 10;
   /**
    * Sets the exclusive upper bound on a pair's horizontal distance. A quarter of it is the
    * threshold below which pairs are never thinned in multi-pass mode.
    */
   public double maxDistance = 12000.0D;
   public double minDistance = 0.0D;
   /**
    * In the shown code this value is only written to the log.
    */
   public double cutoff = 1000.0D;
   /**
    * Sets the sample count passed to engine.optimize from iteration 6 onward. Earlier iterations
    * use 6.
    */
   public int samplePoints = 3;
   /**
    * When set, the engine merges its best state after each optimizing iteration as well as at the
    * end.
    */
   public boolean mergeBest = false;
   public String columnName = strings[0];
   /**
    * Added to every dataset value before the value test against 10.
    */
   public double offset = 0.0D;
   public TimeTermModel engine;
   /**
    * Turns on the direction filter, which is built from angleOffset and angleTolerance.
    */
   public boolean hasLimit = false;
   public double angleOffset = 0.0D;
   public double angleTolerance = Math.PI / 4.0D;
   public boolean writeResiduals = false;
   /**
    * maxRange and minRange are both raised to at least 100 at the start of accepts().
    */
   public double maxRange = 20000.0D;
   public double minRange = 200.0D;
   /**
    * Makes accepts() keep only one in passCount of the far pairs. It is cleared unless passCount
    * is at least 2, and it is forced on for very large datasets.
    */
   public boolean multiPass = false;
   public int passCount = 1;
   /**
    * Loads two layer columns into the engine before the run. If loading fails, it is switched off
    * for the rest of the run.
    */
   public boolean useLayers = false;
   public String baseName = "";
   public String leftInput = "";
   public String rightInput = "";
   public String leftOutput = "";
   public String rightOutput = "";
   public static boolean bypass;

   /**
    * Starts the item visible, unselected, active and unlocked, with a width of 512.
    */
   public TrajectoryOptimizer() {
      super();
      boolean toggle = bypass;
      this.visible = true;
      this.label = strings[1];
      this.selected = false;
      this.width = 512;
      this.active = true;
      this.locked = false;
      if(toggle) {
         AppContext.stateFlag = !AppContext.stateFlag;
      }

   }

   // Turns the accumulated sums of each record into averages and maps its key through the table column.
   protected CellList<Cell> normalizeResults(DataTable table, String column, CellList<Cell> matches) {
      // If any step throws, the error is reported and null is returned instead of a partial list.
      try {
         CellList result = new CellList();
         int columnIndex = table.columnIndex(column);

         for(Cell record : matches.getItems()) {
            // Replaces the record's own index with the value that the table gives for it in the
            // named column, so the result is keyed by that value. For example, a record whose
            // firstValue sum is 30 over a count of 3 leaves this loop with firstValue and
            // baseValue equal to 10.
            record.index = table.lookup(record.index, columnIndex);
            record.firstValue /= record.count;
            record.secondValue /= record.count;
            record.baseValue = record.firstValue;
            result.put(record, record.index);
         }

         return result;
      } catch (Exception e) {
         ErrorLog.report(e);
         return null;
      }
   }

   @Override
   public boolean accepts(ProgressListener listener) {
      // Runs the whole optimization and returns true on completion. It returns false if the run is
      // cancelled before iterating, if a step throws, or if the residual write-back fails. A
      // cancel during the iterations still returns true.
      try {
         AppContext context = AppContext.getInstance();
         long startTime = System.currentTimeMillis();
         if(this.useLayers) {
            try {
               Chart chart = context.getChart();
               String query = String.format(strings[7], this.baseName);
               DataTable layerTable = chart.loadTable(this.baseName, query, 1000000);
               this.engine.loadColumn(strings[18], layerTable, this.leftInput, this.rightInput, this.rightOutput);
               this.engine.loadColumn(strings[6], layerTable, this.leftInput, this.rightInput, this.leftOutput);
            } catch (Exception e) {
               e.printStackTrace();
               this.useLayers = false;
            }
         }

         // Adds one extra, final iteration. For example, iterations = 10 gives 11 loop rounds, and
         // round 11 only runs the workers and logs.
         int iterations = this.iterations + 1;
         FileDataset dataset = context.getProject().getDataset();
         int sourceColumn = dataset.columnIndex(strings[21]);
         int targetColumn = dataset.columnIndex(strings[13]);
         int valueColumn = dataset.columnIndex(this.columnName);
         double weightedRows = iterations * dataset.rowCount();
         DataTable sourceTable = context.getPrimaryTable();
         IndexLookup sourceIndex = context.getPrimaryIndex();
         int sourceX = sourceTable.columnIndex(strings[34]);
         int sourceY = sourceTable.columnIndex(strings[10]);
         int sourceZ = sourceTable.columnIndex(strings[19]);
         int sourceExcluded = sourceTable.columnIndex(strings[28]);
         int sourceExtra = -9999;
         if(sourceTable.hasColumn(strings[16])) {
            sourceExtra = sourceTable.columnIndex(strings[16]);
         }

         DataTable targetTable = context.getSecondaryTable();
         IndexLookup targetIndex = context.getSecondaryIndex();
         int targetX = targetTable.columnIndex(strings[34]);
         int targetY = targetTable.columnIndex(strings[10]);
         int targetZ = targetTable.columnIndex(strings[19]);
         int targetExcluded = targetTable.columnIndex(strings[28]);
         AngleRange angleRange = new AngleRange();
         angleRange.set(this.angleOffset, this.angleTolerance, true);
         // Residuals are written only when the dataset actually has the residual column. Otherwise
         // the flag is cleared for the rest of the run.
         this.writeResiduals = this.writeResiduals && dataset.hasColumn(strings[22]);
         this.maxRange = Math.max(this.maxRange, 100.0D);
         this.minRange = Math.max(this.minRange, 100.0D);
         int residualColumn = -9999;
         if(this.writeResiduals) {
            residualColumn = dataset.columnIndex(strings[22]);
         }

         ArrayList<Ant> workers = new ArrayList<>();
         this.multiPass = this.multiPass && this.passCount >= 2;
         // Forces multi-pass thinning for datasets beyond two billion rows. For example,
         // 5,000,000,000 rows gives 1 + 2 = 3 passes, so passCount becomes at least 3.
         long rowsPerPass = 2000000000L;
         if(dataset.rowCount() > rowsPerPass) {
            int passes = 1 + (int)(dataset.rowCount() / rowsPerPass);
            this.passCount = Math.max(this.passCount, passes);
            this.multiPass = true;
         }

         int pointCount = 0;
         int workerIndex = 0;
         Ant worker = null;
         int chunkFill = 0;
         int chunkSize = 0;
         // Pairs closer than a quarter of maxDistance are always kept. Only pairs farther than
         // this are thinned in multi-pass mode. With the default 12000, the limit is 3000.
         double nearDistance = this.maxDistance / 4.0D;

         // Pass 0 counts the candidate pairs, pass 1 hands them out to the workers.
         for(int pass = 0; pass <= 1; ++pass) {
            pointCount = 0;
            // farCount restarts in each pass, so pass 1 keeps exactly the far pairs that pass 0
            // counted. The chunk sizes sized in pass 0 then match the work handed out.
            int farCount = 0;
            if(pass == 0) {
               listener.setTitle(String.format(strings[8]));
            }

            if(pass == 1) {
               listener.setTitle(String.format(strings[29]));
            }

            for(long row = 0L; row < dataset.rowCount(); ++row) {
               if(this.dirty) {
                  break;
               }

               // Presets each row's residual to -9999 before any pair is chosen. Rows that are
               // never paired, or that are filtered out, keep this value after the write-back.
               if(residualColumn >= 0 && pass == 0) {
                  dataset.setValue(row, residualColumn, -9999.0F);
               }

               int sourceKey = dataset.getInt(row, sourceColumn);
               int targetKey = dataset.getInt(row, targetColumn);
               // Skips rows whose source or target key has no record in its table index.
               if(!sourceIndex.contains(sourceKey) || !targetIndex.contains(targetKey)) {
                  continue;
               }

               int sourceRow = sourceIndex.indexOf(sourceKey);
               int targetRow = targetIndex.indexOf(targetKey);
               float value = dataset.getFloat(row, valueColumn) + (float)this.offset;
               // The negated test also rejects NaN values. Pairs are also dropped when either
               // record is marked excluded.
               if(!(value >= 10.0F) || sourceTable.getBoolean(sourceRow, sourceExcluded) || targetTable.getBoolean(targetRow, targetExcluded)) {
                  continue;
               }

               double sourceXValue = sourceTable.getDouble(sourceRow, sourceX);
               double sourceYValue = sourceTable.getDouble(sourceRow, sourceY);
               sourceTable.getDouble(sourceRow, sourceZ);
               if(sourceExtra >= 0) {
                  sourceTable.getDouble(sourceRow, sourceExtra);
               }

               double targetXValue = targetTable.getDouble(targetRow, targetX);
               double targetYValue = targetTable.getDouble(targetRow, targetY);
               targetTable.getDouble(targetRow, targetZ);
               double dx = sourceXValue - targetXValue;
               double dy = sourceYValue - targetYValue;
               // The added 0.01 keeps the distance above zero. Two coincident points give 0.1
               // rather than 0.
               double distance = Math.sqrt(dx * dx + dy * dy + 0.01D);
               boolean inAngle = true;
               if(this.hasLimit && distance > 0.0D) {
                  // atan2(dy, dx) gives the direction from the target point to the source point.
                  // The pair is kept only if that direction falls inside the configured angle
                  // range.
                  inAngle = angleRange.contains(Math.atan2(dy, dx));
               }

               // Both distance bounds are exclusive. A pair exactly at minDistance or maxDistance
               // is dropped.
               if(!inAngle || !(distance > this.minDistance) || !(distance < this.maxDistance)) {
                  continue;
               }

               boolean add = false;
               if(!this.multiPass || distance < nearDistance) {
                  add = pass == 1;
                  if(pass == 0) {
                     ++pointCount;
                  }
               } else {
                  // Keeps one in passCount far pairs. For example, with passCount 3 the far pairs
                  // 0, 3, 6 and so on are kept.
                  if(farCount % this.passCount == 0) {
                     add = pass == 1;
                     if(pass == 0) {
                        ++pointCount;
                     }
                  }

                  ++farCount;
               }

               if(!add) {
                  continue;
               }

               // Only reached in pass 1, after pass 0 has created the workers and selected the
               // first one.
               worker.add(value, sourceRow, targetRow, row);
               ++chunkFill;
               // When the current worker's chunk is full, it is flushed and the next worker takes
               // over. Any remainder is flushed after the loop.
               if(chunkFill >= chunkSize) {
                  worker.flush();
                  ++workerIndex;
                  if(workerIndex < this.workerCount) {
                     worker = workers.get(workerIndex);
                  }

                  chunkFill = 0;
               }

               ++pointCount;
            }

            if(pass == 1 && chunkFill >= 1) {
               worker.flush();
            }

            if(pass == 0) {
               // The 20 extra slots make each chunk a little larger than an even share. For
               // example, 1000 pairs over 2 workers gives chunkSize 520, so worker 0 takes 520
               // pairs and worker 1 takes the remaining 480.
               chunkSize = 20 + pointCount / this.workerCount;

               for(int index = 0; index < this.workerCount; ++index) {
                  workers.add(new Ant(this, index, this.engine, chunkSize));
               }

               workerIndex = 0;
               worker = workers.get(workerIndex);
            }
         }

         if(this.dirty) {
            return false;
         }

         System.gc();
         System.gc();
         if(this.dirty) {
            return false;
         }

         // The leading 1 keeps the progress divisor above zero when no pairs were kept. For
         // example, 1000 pairs over 11 rounds gives 11001.
         long totalWork = 1L + (long)pointCount * iterations;
         LogWriter log = this.engine.getLog();
         if(log != null) {
            this.engine.getLog().heading(strings[24]);
            this.engine.getLog().line(strings[4] + Double.toString(this.minDistance));
            this.engine.getLog().line(strings[5] + Double.toString(this.maxDistance));
            this.engine.getLog().line(strings[12] + Double.toString(this.cutoff));
            this.engine.getLog().line(strings[11] + Integer.toString(this.workerCount));
            this.engine.getLog().line(strings[15] + Integer.toString(this.samplePoints));
            this.engine.getLog().line(strings[25] + this.columnName);
            if(this.multiPass && this.passCount > 1) {
               this.engine.getLog().line(strings[33] + Integer.toString(this.passCount));
            } else {
               this.engine.getLog().line(strings[32]);
            }
         }

         CellList sourceMatches = new CellList();
         CellList targetMatches = new CellList();

         for(int iteration = 1; iteration <= iterations; ++iteration) {
            if(this.dirty) {
               break;
            }

            listener.setTitle(String.format(strings[2], Integer.valueOf(iteration), Integer.valueOf(iterations)));
            if(iteration == iterations) {
               listener.setTitle(String.format(strings[17], Integer.valueOf(iteration), Integer.valueOf(iterations)));
            }

            long lastUpdate = System.currentTimeMillis();

            for(Ant item : workers) {
               // Every worker is told the current round and the total number of rounds before its
               // thread starts.
               item.generation = iteration;
               item.generations = iterations;
            }

            // Every round except the last resets the engine and lowers its intensity by 10 per
            // round, with a floor of 10. Round 1 gives 90, round 9 gives 10, and round 12 would
            // also be held at 10.
            if(iteration < iterations) {
               this.engine.reset();
               this.engine.intensity = 100.0F - 10.0F * iteration;
               this.engine.intensity = Math.max(this.engine.intensity, 10.0F);
               if(this.useLayers) {
                  this.engine.applyColumns(strings[6], strings[18]);
               }
            }

            // Workers switch to stage 3 two thirds of the way through. With 11 rounds, this
            // happens at round 7.
            int lateIteration = 2 * iterations / 3;
            if(iteration == lateIteration) {
               for(Ant item : workers) {
                  item.setStage(3);
               }
            }

            // Each round creates and starts fresh threads over the same workers. The loop below
            // waits for all of them before the engine is tuned.
            ArrayList<WorkerThread> threads = new ArrayList<>();

            for(Ant item : workers) {
               threads.add(new WorkerThread(this, item));
            }

            for(WorkerThread thread : threads) {
               thread.start();
            }

            System.out.println(strings[20]);

            for(WorkerThread thread : threads) {
               if(!thread.isAlive()) {
                  System.out.println(strings[3]);
               }
            }

            boolean running = true;
            listener.setStatus(strings[31]);

            // Wait for the worker threads, reporting progress at most once a second.
            while(running) {
               // running becomes true as soon as any thread is still alive. Progress is then
               // summed across the workers at most once per second.
               running = false;

               for(WorkerThread thread : threads) {
                  if(!running) {
                     running = thread.isAlive();
                  }
               }

               if(running) {
                  Thread.sleep(100L);
               }

               long now = System.currentTimeMillis();
               if(now - lastUpdate > 1000L) {
                  long processed = 0L;

                  for(Ant item : workers) {
                     processed += item.progress;
                  }

                  // Progress is the workers' summed progress against the total work for all
                  // rounds, given as a percentage.
                  listener.setProgress(100.0D * processed / totalWork);
                  lastUpdate = now;
               }
            }

            System.out.println(strings[26]);
            if(iteration < iterations) {
               if(!this.dirty) {
                  float grow = 1.04F;
                  float shrink = 0.96F;
                  float blend = 0.5F;
                  int samples = 6;
                  int early = 0;
                  // Together, the two tests set early to 1 for every round up to two thirds of the
                  // total. For example, with 11 rounds, rounds 1 to 7 get early = 1.
                  if(iteration <= iterations / 3) {
                     early = 1;
                  }

                  if(iteration > iterations / 3 && iteration <= 2 * iterations / 3) {
                     early = 1;
                  }

                  float limit = 30.0F;
                  // The tuning schedule narrows over time. Round 1 uses grow 1.04, shrink 0.96,
                  // blend 0.5 and limit 30. Rounds 2 to 5 use 1.015, 0.985 and limit 25. From
                  // round 6 on, blend is 0.2, grow and shrink are 1.005 and 0.995, samples come
                  // from samplePoints, and limit is 15.
                  if(iteration >= 2) {
                     grow = 1.015F;
                     shrink = 0.985F;
                     samples = 6;
                     limit = 25.0F;
                  }

                  if(iteration >= 6) {
                     blend = 0.2F;
                     grow = 1.005F;
                     shrink = 0.995F;
                     samples = this.samplePoints;
                     limit = 15.0F;
                  }

                  listener.setStatus(strings[30]);
                  if(iteration < iterations) {
                     this.engine.optimize(listener, samples, early, grow, shrink, blend, iterations, iteration, limit, true);
                  }

                  if(this.mergeBest) {
                     this.engine.merge(this.engine.getBest());
                  }
               }

               // During the first five rounds, the engine is also scaled by 1.01 after tuning.
               if(iteration <= 5) {
                  this.engine.scale(1.01F);
               }

               // Reapplies the layer columns so that they hold after the engine has been tuned and
               // scaled.
               if(this.useLayers) {
                  this.engine.applyColumns(strings[6], strings[18]);
               }

               this.engine.refresh();
            }

            double totalScore = 0.0D;

            // The logged score is the mean of the workers' scores for this round.
            for(Ant item : workers) {
               totalScore += item.score;
            }

            if(this.engine.getLog() != null) {
               String summary = String.format(strings[27], Integer.valueOf(iteration), Double.valueOf(totalScore / workers.size()));
               this.engine.getLog().note(summary);
            }

            this.engine.refresh();
         }

         // If not cancelled, the right-hand results of every worker are pooled into targetMatches
         // and the left-hand ones into sourceMatches. They are then averaged and re-keyed through
         // the source and target key columns before the engine merges its best state and commits.
         this.engine.finish();
         if(!this.dirty) {
            for(Ant item : workers) {
               item.collect(targetMatches, item.rightResult);
               item.collect(sourceMatches, item.leftResult);
            }

            this.engine.leftCells = this.normalizeResults(sourceTable, strings[21], sourceMatches);
            this.engine.rightCells = this.normalizeResults(targetTable, strings[13], targetMatches);
            this.engine.merge(this.engine.getBest());
            this.engine.commit();
         }

         if(!this.dirty && this.writeResiduals) {
            // Write the per-row values found by the workers back into the dataset.
            try {
               // Each worker lists the dataset rows it handled in rows and the matching values in
               // results. Only the first size entries are written, and a single dataset commit
               // follows.
               for(int index = 0; index < workers.size(); ++index) {
                  Ant item = workers.get(index);

                  for(int resultRow = 0; resultRow < item.size; ++resultRow) {
                     dataset.setValue(item.rows[resultRow], residualColumn, item.results[resultRow]);
                  }
               }

               dataset.commit();
            } catch (Exception e) {
               e.printStackTrace();
               return false;
            }
         }

         if(this.engine.getLog() == null) {
            return true;
         }

         if(!this.dirty) {
            this.engine.getLog().line(strings[9]);
            // The milliseconds are cast to int before the division, so elapsed time is whole
            // seconds. For example, 125400 ms gives 125 s.
            String elapsed = TimeFormat.format((int)(System.currentTimeMillis() - startTime) / 1000);
            this.engine.getLog().line(strings[23] + elapsed);
         } else {
            this.engine.getLog().line(strings[14]);
         }

         // The log is closed whether the run finished or was cancelled. When there is no log, the
         // method returns earlier without this step.
         this.engine.getLog().close();
         return true;
      } catch (Exception e) {
         ErrorLog.report(e);
         return false;
      }
   }

   static {
      // Fills the 35 entries one at a time through a small state machine. State -1 fills entry 0,
      // each state k from 0 to 32 fills entry k+1 and moves to state k+1, and state 33 fills entry
      // 34 and then publishes the array to strings.
      String[] values = new String[35];
      String[] target = values;
      int index = 0;
      String encoded = "";
      int state = -1;

      while(true) {
         char[] chars = encoded.toCharArray();

         for(int position = 0; chars.length > position; ++position) {
            char current = chars[position];
            int key;
            // Each character is XORed with a key chosen by its position modulo 5, so the five keys
            // repeat across the text.
            switch(position % 5) {
            case 0:
               key = 126;
               break;
            case 1:
               key = 44;
               break;
            case 2:
               key = 13;
               break;
            case 3:
               key = 12;
               break;
            default:
               key = 51;
            }

            chars[position] = (char)(current ^ key);
         }

         // Interning makes equal decoded entries share one String instance.
         String decoded = (new String(chars)).intern();
         switch(state) {
         case 0:
            target[index] = decoded;
            target = values;
            index = 2;
            encoded = "";
            state = 1;
            continue;
         case 1:
            target[index] = decoded;
            target = values;
            index = 3;
            encoded = "";
            state = 2;
            continue;
         case 2:
            target[index] = decoded;
            target = values;
            index = 4;
            encoded = "";
            state = 3;
            continue;
         case 3:
            target[index] = decoded;
            target = values;
            index = 5;
            encoded = "";
            state = 4;
            continue;
         case 4:
            target[index] = decoded;
            target = values;
            index = 6;
            encoded = "";
            state = 5;
            continue;
         case 5:
            target[index] = decoded;
            target = values;
            index = 7;
            encoded = "";
            state = 6;
            continue;
         case 6:
            target[index] = decoded;
            target = values;
            index = 8;
            encoded = "";
            state = 7;
            continue;
         case 7:
            target[index] = decoded;
            target = values;
            index = 9;
            encoded = "";
            state = 8;
            continue;
         case 8:
            target[index] = decoded;
            target = values;
            index = 10;
            encoded = "";
            state = 9;
            continue;
         case 9:
            target[index] = decoded;
            target = values;
            index = 11;
            encoded = "";
            state = 10;
            continue;
         case 10:
            target[index] = decoded;
            target = values;
            index = 12;
            encoded = "";
            state = 11;
            continue;
         case 11:
            target[index] = decoded;
            target = values;
            index = 13;
            encoded = "";
            state = 12;
            continue;
         case 12:
            target[index] = decoded;
            target = values;
            index = 14;
            encoded = "";
            state = 13;
            continue;
         case 13:
            target[index] = decoded;
            target = values;
            index = 15;
            encoded = "";
            state = 14;
            continue;
         case 14:
            target[index] = decoded;
            target = values;
            index = 16;
            encoded = "";
            state = 15;
            continue;
         case 15:
            target[index] = decoded;
            target = values;
            index = 17;
            encoded = "";
            state = 16;
            continue;
         case 16:
            target[index] = decoded;
            target = values;
            index = 18;
            encoded = "";
            state = 17;
            continue;
         case 17:
            target[index] = decoded;
            target = values;
            index = 19;
            encoded = "";
            state = 18;
            continue;
         case 18:
            target[index] = decoded;
            target = values;
            index = 20;
            encoded = "";
            state = 19;
            continue;
         case 19:
            target[index] = decoded;
            target = values;
            index = 21;
            encoded = "";
            state = 20;
            continue;
         case 20:
            target[index] = decoded;
            target = values;
            index = 22;
            encoded = "";
            state = 21;
            continue;
         case 21:
            target[index] = decoded;
            target = values;
            index = 23;
            encoded = "";
            state = 22;
            continue;
         case 22:
            target[index] = decoded;
            target = values;
            index = 24;
            encoded = "";
            state = 23;
            continue;
         case 23:
            target[index] = decoded;
            target = values;
            index = 25;
            encoded = "";
            state = 24;
            continue;
         case 24:
            target[index] = decoded;
            target = values;
            index = 26;
            encoded = "";
            state = 25;
            continue;
         case 25:
            target[index] = decoded;
            target = values;
            index = 27;
            encoded = "";
            state = 26;
            continue;
         case 26:
            target[index] = decoded;
            target = values;
            index = 28;
            encoded = "";
            state = 27;
            continue;
         case 27:
            target[index] = decoded;
            target = values;
            index = 29;
            encoded = "";
            state = 28;
            continue;
         case 28:
            target[index] = decoded;
            target = values;
            index = 30;
            encoded = "";
            state = 29;
            continue;
         case 29:
            target[index] = decoded;
            target = values;
            index = 31;
            encoded = "";
            state = 30;
            continue;
         case 30:
            target[index] = decoded;
            target = values;
            index = 32;
            encoded = "";
            state = 31;
            continue;
         case 31:
            target[index] = decoded;
            target = values;
            index = 33;
            encoded = "";
            state = 32;
            continue;
         case 32:
            target[index] = decoded;
            target = values;
            index = 34;
            encoded = "";
            state = 33;
            continue;
         case 33:
            target[index] = decoded;
            // The array is assigned to strings only once all 35 entries are filled, so readers
            // never see a partly filled array.
            strings = values;
            break;
         default:
            target[index] = decoded;
            target = values;
            index = 1;
            encoded = "";
            state = 0;
            continue;
         }

         break;
      }
   }
}
