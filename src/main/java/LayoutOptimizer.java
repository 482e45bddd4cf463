/*
 * Runs a multi-threaded, round-based optimization over pairs of dataset rows, where each row links
 * a source-table record and a destination-table record by key. accepts scans the dataset twice: a
 * counting pass sizes per-worker batches and creates the Ant workers, then an assigning pass hands
 * each qualifying pair to the workers in order. It then runs generations+1 rounds, each starting
 * one WorkerThread per worker and polling until all finish, while the shared world is reset,
 * merged, updated and scaled between rounds. Worker results end up as averaged cell lists on the
 * world and, optionally, as residuals written back to the dataset.
 */
import java.util.ArrayList;

public class LayoutOptimizer extends PersistentItem {
   /**
    * Number of Ant workers, and of threads per round; the counted pairs are split across this many
    * batches.
    */
   public int threadCount = 2;
   public int generations = 10;
   /**
    * Pairs are kept only when their planar distance is strictly between minDistance and
    * distanceLimit; a quarter of distanceLimit is also where thinning starts.
    */
   public double distanceLimit = 12000.0D;
   public double minDistance = 0.0D;
   public double tolerance = 1000.0D;
   public int stepCount = 3;
   /**
    * When set, the world merges its best result after every between-round update, not only at the
    * end.
    */
   public boolean mergeBest = false;
   public String columnName;
   public double offset;
   public TimeTermModel world;
   public boolean useLimit;
   public double minAngle;
   public double angleSpread;
   public boolean writeResiduals;
   public double maxLength;
   public double minLength;
   /**
    * Thinning of distant pairs applies only while limited holds and divisor is at least 2; very
    * large datasets force both on.
    */
   public boolean limited;
   public int divisor;
   public boolean useLayers;
   public String baseName;
   public String leftInput;
   public String rightInput;
   public String leftOutput;
   public String rightOutput;
   public static int guard;
   private static final String[] strings;

   public LayoutOptimizer() {
      this.columnName = strings[30];
      this.offset = 0.0D;
      this.useLimit = false;
      this.minAngle = 0.0D;
      // Defaults to pi/4 radians as the width of the accepted direction window.
      this.angleSpread = 0.7853981633974483D;
      this.writeResiduals = false;
      this.maxLength = 20000.0D;
      this.minLength = 200.0D;
      this.limited = false;
      this.divisor = 1;
      this.useLayers = false;
      this.baseName = "";
      this.leftInput = "";
      this.rightInput = "";
      this.leftOutput = "";
      this.rightOutput = "";
      // The remaining assignments set inherited display state.
      this.visible = true;
      this.label = strings[31];
      this.selected = false;
      this.width = 512;
      this.active = true;
      this.locked = false;
   }

   /**
    * Turns summed per-row cells into a list keyed by record key with averaged values; the cells
    * themselves are modified in place and reused in the new list.
    */
   protected CellList<Cell> normalizeValues(DataTable table, String colName, CellList<Cell> cellList) {
      try {
         CellList<Cell> newList = new CellList<>();
         int colIndex = table.columnIndex(colName);

         for(Cell cell : cellList.getItems()) {
            // Replaces the cell's row position with the key read from colName at that row, so the
            // result is keyed by record key rather than by row.
            cell.index = table.getInt(cell.index, colIndex);
            // Values arrive as sums over count contributions, so dividing gives averages: a sum of
            // 300 over count 4 becomes 75.
            cell.firstValue /= cell.count;
            cell.secondValue /= cell.count;
            cell.baseValue = cell.firstValue;
            newList.put(cell, cell.index);
         }

         return newList;
      } catch (Exception e) {
         ErrorLog.log(e);
         return null;
      }
   }

   /**
    * Returns false if stopped before the rounds, if writing residuals fails, or on any exception;
    * otherwise true, including after an interruption during the rounds.
    */
   @Override
   public boolean accepts(ProgressListener listener) {
      try {
         AppContext app = AppContext.getInstance();
         long t0 = System.currentTimeMillis();
         // Layer columns are loaded once here into the world and reapplied each round; the query
         // is capped at 1,000,000 rows.
         if (this.useLayers) {
            try {
               Chart chart = app.getChart();
               String query = String.format(strings[11], this.baseName);
               DataTable layerTable = chart.loadTable(this.baseName, query, 1000000);
               this.world.loadColumn(strings[5], layerTable, this.leftInput, this.rightInput, this.rightOutput);
               this.world.loadColumn(strings[3], layerTable, this.leftInput, this.rightInput, this.leftOutput);
            } catch (Exception e) {
               e.printStackTrace();
               // A failed load switches layers off so the rounds skip applyColumns.
               this.useLayers = false;
            }
         }

         // One extra round is added; that final round runs the workers on the world without reset,
         // update or scaling.
         int generations = this.generations + 1;
         FileDataset sourceData = app.getProject().getDataset();
         int sourceKeyCol = sourceData.columnIndex(strings[22]);
         int destKeyCol = sourceData.columnIndex(strings[23]);
         int valueCol = sourceData.columnIndex(this.columnName);
         double totalIterations = generations * sourceData.rowCount();
         double totalPossiblePairs = 0.0D;
         DataTable sourceTable = app.getPrimaryTable();
         IndexLookup sourceIndex = app.getPrimaryIndex();
         int xCol = sourceTable.columnIndex(strings[17]);
         int yCol = sourceTable.columnIndex(strings[14]);
         int zCol = sourceTable.columnIndex(strings[0]);
         int skipCol = sourceTable.columnIndex(strings[4]);
         // -9999 marks the optional column as absent; only a non-negative index is read.
         int depthCol = -9999;
         if (sourceTable.hasColumn(strings[18])) {
            depthCol = sourceTable.columnIndex(strings[18]);
         }

         DataTable destTable = app.getSecondaryTable();
         IndexLookup destIndex = app.getSecondaryIndex();
         int xColD = destTable.columnIndex(strings[17]);
         int yColD = destTable.columnIndex(strings[14]);
         int zColD = destTable.columnIndex(strings[0]);
         int skipColD = destTable.columnIndex(strings[4]);
         AngleRange arange = new AngleRange();
         arange.set(this.minAngle, this.angleSpread, true);
         // Residuals are written only when requested and the residual column exists.
         this.writeResiduals = this.writeResiduals && sourceData.hasColumn(strings[29]);
         // Both lengths are raised to at least 100, so a minLength of 50 becomes 100.
         this.maxLength = Math.max(this.maxLength, 100.0D);
         this.minLength = Math.max(this.minLength, 100.0D);
         int residualCol = -9999;
         if (this.writeResiduals) {
            residualCol = sourceData.columnIndex(strings[29]);
         }

         listener.setMessage(String.format(strings[16]));
         int nPairsEvaluated = 0;
         int slotIdx = 0;
         // A divisor below 2 would keep every pair, so limiting is dropped in that case.
         this.limited = this.limited && this.divisor >= 2;
         // Large datasets force thinning: 5,000,000,000 rows give parts = 1 + 2 = 3, so divisor
         // becomes at least 3.
         if (sourceData.rowCount() > 2000000000L) {
            int parts = 1 + (int)(sourceData.rowCount() / 2000000000L);
            this.divisor = Math.max(this.divisor, parts);
            this.limited = true;
         }

         ArrayList<Ant> workerList = new ArrayList<>();
         Ant currentWorker = null;
         int batchCount = 0;
         int batchSize = 0;
         int poolIdx = 0;
         // With the default limit of 12000, pairs at 3000 or more count as distant and can be
         // thinned.
         double relaxedDistLimit = this.distanceLimit / 4.0D;

         // pass 0 only counts the usable pairs, pass 1 hands them to the workers
         for(int pass = 0; pass <= 1; ++pass) {
            // After pass 1 this holds the number of assigned pairs, which sets totalWork for
            // progress.
            nPairsEvaluated = 0;

            for(long i = 0L; i < sourceData.rowCount(); ++i) {
               if (this.dirty) {
                  break;
               }

               if (residualCol >= 0) {
                  // Every visited row first gets the -9999 marker, so rows without a result keep
                  // it after the write-back.
                  sourceData.setValue(i, residualCol, -9999.0F);
               }

               int sourceKey = sourceData.getInt(i, sourceKeyCol);
               int destKey = sourceData.getInt(i, destKeyCol);
               if (sourceIndex.contains(sourceKey) && destIndex.contains(destKey)) {
                  int srcRow = sourceIndex.indexOf(sourceKey);
                  int dstRow = destIndex.indexOf(destKey);
                  float value = sourceData.getFloat(i, valueCol) + (float)this.offset;
                  // Pairs whose offset value is below 20, or whose source or destination record is
                  // flagged in its skip column, are dropped.
                  if (value >= 20.0F && !sourceTable.getBoolean(srcRow, skipCol) && !destTable.getBoolean(dstRow, skipColD)) {
                     double srcXr = sourceTable.getDouble(srcRow, xCol);
                     double srcYr = sourceTable.getDouble(srcRow, yCol);
                     double srcSzr = sourceTable.getDouble(srcRow, zCol);
                     double srcDepthr = 0.0D;
                     if (depthCol >= 0) {
                        srcDepthr = sourceTable.getDouble(srcRow, depthCol);
                     }

                     double dstXr = destTable.getDouble(dstRow, xColD);
                     double dstYr = destTable.getDouble(dstRow, yColD);
                     double dstSzr = destTable.getDouble(dstRow, zColD);
                     double diffX = srcXr - dstXr;
                     double diffY = srcYr - dstYr;
                     // The added 0.01 keeps the distance at least 0.1, so coincident points still
                     // get a positive distance.
                     double dist = Math.sqrt(diffX * diffX + diffY * diffY + 0.01D);
                     boolean accepted = true;
                     if (this.useLimit && dist > 0.0D) {
                        // Since diff is source minus destination, atan2 gives the direction from
                        // destination to source in radians.
                        double angle = Math.atan2(diffY, diffX);
                        accepted = arange.contains(angle);
                     }

                     if (accepted && dist > this.minDistance && dist < this.distanceLimit) {
                        boolean assign = false;
                        if (this.limited && dist >= relaxedDistLimit) {
                           // distant pairs are thinned out to one in every divisor
                           if (slotIdx % this.divisor == 0) {
                              assign = pass == 1;
                              if (pass == 0) {
                                 ++nPairsEvaluated;
                              }
                           }

                           // slotIdx counts every distant pair, kept or not, so the modulo keeps
                           // one in each run of divisor: with divisor 3, slots 0, 3 and 6 are
                           // kept.
                           ++slotIdx;
                        } else {
                           assign = pass == 1;
                           if (pass == 0) {
                              ++nPairsEvaluated;
                           }
                        }

                        if (assign) {
                           // currentWorker is only set at the end of pass 0, which is why
                           // assignment happens only in pass 1.
                           currentWorker.add(value, srcRow, dstRow, i);
                           ++batchCount;
                           // A full batch is flushed and filling moves to the next worker; past
                           // the last index currentWorker stays on the final worker.
                           if (batchCount >= batchSize) {
                              currentWorker.flush();
                              ++poolIdx;
                              if (poolIdx < this.threadCount) {
                                 currentWorker = workerList.get(poolIdx);
                              }

                              batchCount = 0;
                           }

                           ++nPairsEvaluated;
                        }
                     }
                  }
               }
            }

            // The last worker's partial batch still needs its flush.
            if (pass == 1 && batchCount >= 1) {
               currentWorker.flush();
            }

            if (pass == 0) {
               // The slack of 20 lets threadCount batches cover all counted pairs: 1000 pairs on 2
               // threads gives batches of 520, the second worker taking the remaining 480.
               batchSize = 20 + nPairsEvaluated / this.threadCount;

               for(int j = 0; j < this.threadCount; ++j) {
                  Ant worker = new Ant(this, j, this.world, batchSize);
                  workerList.add(worker);
               }

               poolIdx = 0;
               currentWorker = workerList.get(poolIdx);
            }
         }

         if (this.dirty) {
            return false;
         }

         System.gc();
         System.gc();
         if (this.dirty) {
            return false;
         }

         // The added 1 keeps the progress divisor above zero when no pair was assigned.
         long totalWork = 1L + (long)nPairsEvaluated * generations;
         if (this.world.getLog() != null) {
            this.world.getLog().section(strings[24]);
            this.world.getLog().line(strings[7] + Double.toString(this.minDistance));
            this.world.getLog().line(strings[1] + Double.toString(this.distanceLimit));
            this.world.getLog().line(strings[27] + Double.toString(this.tolerance));
            this.world.getLog().line(strings[8] + Integer.toString(this.threadCount));
            this.world.getLog().line(strings[28] + Integer.toString(this.stepCount));
            this.world.getLog().line(strings[25] + this.columnName);
            if (this.limited && this.divisor > 1) {
               this.world.getLog().line(strings[19] + Integer.toString(this.divisor));
            } else {
               this.world.getLog().line(strings[10]);
            }
         }

         CellList<Cell> sourceCells = new CellList<>();
         CellList<Cell> destCells = new CellList<>();
         int generation = 1;

         // Each round runs workers in parallel, then folds their scenes into the world before the
         // next round.
         while(generation <= generations && !this.dirty) {
            listener.setMessage(String.format(strings[9], generation, generations));
            if (generation == generations) {
               listener.setMessage(String.format(strings[6], generation, generations));
            }

            long lastProgressT = System.currentTimeMillis();

            for(Ant worker : workerList) {
               worker.generation = generation;
               worker.generations = generations;
            }

            if (generation < generations) {
               this.world.reset();
               // Intensity falls by 10 per round with a floor of 10: round 3 gives 70 and round 9
               // onward gives 10.
               this.world.intensity = 100.0F - 10.0F * generation;
               this.world.intensity = Math.max(this.world.intensity, 10.0F);
               if (this.useLayers) {
                  this.world.applyColumns(strings[3], strings[5]);
               }

               for(Ant worker : workerList) {
                  // Each worker gets its own copy of the world, so threads do not write to the
                  // shared world during a round.
                  worker.localScene.copyFrom(this.world);
                  worker.localScene.reset();
                  worker.localScene.intensity = this.world.intensity;
               }
            }

            ArrayList<WorkerThread> threads = new ArrayList<>();

            for(Ant worker : workerList) {
               threads.add(new WorkerThread(this, worker));
            }

            for(WorkerThread t : threads) {
               t.start();
            }

            System.out.println(strings[21]);

            for(WorkerThread t : threads) {
               if (!t.isAlive()) {
                  System.out.println(strings[2]);
               }
            }

            boolean running = true;

            // Polls every 100 ms until no thread is alive; progress is reported at most once per
            // second.
            while(running) {
               running = false;

               for(WorkerThread t : threads) {
                  running = running || t.isAlive();
               }

               if (running) {
                  Thread.sleep(100L);
               }

               long currentT = System.currentTimeMillis();
               if (currentT - lastProgressT > 1000L) {
                  long workDone = 0L;

                  for(Ant worker : workerList) {
                     workDone += worker.progress;
                  }

                  // Progress is the summed worker progress as a percentage of totalWork.
                  listener.setProgress(100.0D * workDone / totalWork);
                  lastProgressT = currentT;
               }
            }

            System.out.println(strings[15]);
            if (generation < generations) {
               for(Ant worker : workerList) {
                  // All worker scenes are merged into the world before it is updated.
                  worker.localScene.merge(this.world);
               }

               if (!this.dirty) {
                  float increase = 1.04F;
                  float decrease = 0.96F;
                  float rate = 0.5F;
                  int steps = 10;
                  int mode = 1;
                  float floor = 20.0F;
                  // Update settings tighten with the rounds: round 1 uses 1.04/0.96, 10 steps and
                  // floor 20; rounds 2 to 5 use 1.015/0.985, 8 steps and floor 15; from round 6,
                  // 1.005/0.995, stepCount steps, mode 0 and floor 10.
                  if (generation >= 2) {
                     increase = 1.015F;
                     decrease = 0.985F;
                     steps = 8;
                     floor = 15.0F;
                  }

                  if (generation >= 6) {
                     rate = 0.5F;
                     increase = 1.005F;
                     decrease = 0.995F;
                     steps = this.stepCount;
                     mode = 0;
                     floor = 10.0F;
                  }

                  if (generation < generations) {
                     this.world.updatePheromones(steps, mode, increase, decrease, rate, generations, generation, floor);
                  }

                  if (this.mergeBest) {
                     this.world.merge(this.world.getBest());
                  }
               }

               // The scale shrinks toward 1 over the rounds: with 11 rounds, round 1 gives about
               // 1.0137 and round 10 about 1.0023.
               float curFactor = 1.015F - generation * 0.013999939F / generations;
               this.world.scale(curFactor);
               if (this.useLayers) {
                  this.world.applyColumns(strings[3], strings[5]);
               }

               this.world.refresh();
            }

            double costSum = 0.0D;

            for(Ant worker : workerList) {
               costSum += worker.score;
            }

            if (this.world.getLog() != null) {
               // Logs the mean of worker scores for the round.
               String summary = String.format(strings[13], generation, costSum / workerList.size());
               this.world.getLog().status(summary);
            }

            this.world.refresh();
            ++generation;
         }

         this.world.finish();
         if (!this.dirty) {
            for(Ant worker : workerList) {
               // Each worker adds its right results to the destination cells and its left results
               // to the source cells.
               worker.collect(destCells, worker.rightResult);
               worker.collect(sourceCells, worker.leftResult);
            }

            // Source cells are keyed through the source key column and destination cells through
            // the destination key column, matching how rows were looked up in the scan.
            this.world.leftCells = this.normalizeValues(sourceTable, strings[22], sourceCells);
            this.world.rightCells = this.normalizeValues(destTable, strings[23], destCells);
            this.world.merge(this.world.getBest());
            this.world.commit();
         }

         if (!this.dirty && this.writeResiduals) {
            try {
               for(int w = 0; w < workerList.size(); ++w) {
                  Ant worker = workerList.get(w);

                  for(int row = 0; row < worker.size; ++row) {
                     // Each worker's rows and results arrays are parallel: entry row of results
                     // goes to dataset row rows[row] in the residual column.
                     sourceData.setValue(worker.rows[row], residualCol, worker.results[row]);
                  }
               }

               sourceData.commit();
            } catch (Exception e) {
               e.printStackTrace();
               return false;
            }
         }

         if (this.world.getLog() != null) {
            if (!this.dirty) {
               this.world.getLog().line(strings[26]);
               // Elapsed time since the start of accepts is converted to whole seconds before
               // formatting.
               String timeStr = TimeFormat.format((int)(System.currentTimeMillis() - t0) / 1000);
               this.world.getLog().line(strings[12] + timeStr);
            } else {
               this.world.getLog().line(strings[20]);
            }

            this.world.getLog().close();
         }

         return true;
      } catch (Exception e) {
         ErrorLog.log(e);
         return false;
      }
   }

   static {
      // Fills all 32 slots: state runs from -1 to 30 and index is set to state + 2 after each
      // store, so slots 0 through 31 are written before the loop stops.
      String[] table = new String[32];
      int index = 0;
      String encoded = "";
      int state = -1;

      while(true) {
         char[] chars = encoded.toCharArray();

         for(int pos = 0; chars.length > pos; ++pos) {
            int key;
            // Each character is XORed with a key that cycles every five positions.
            switch(pos % 5) {
            case 0:
               key = 71;
               break;
            case 1:
               key = 65;
               break;
            case 2:
               key = 120;
               break;
            case 3:
               key = 107;
               break;
            default:
               key = 75;
            }

            chars[pos] = (char)(chars[pos] ^ key);
         }

         table[index] = (new String(chars)).intern();
         if (state == 30) {
            break;
         }

         index = state + 2;
         encoded = "";
         state = state + 1;
      }

      strings = table;
   }
}
