/**
 * Runs a multi-pass calibration of the project's primary and secondary models against every record
 * of the project's dataset. Each pass loads a fresh snapshot and parameters, scores each
 * qualifying record by comparing its adjusted time with both models' estimates and a distance
 * term, and adds robustly weighted error sums into both models. After the sweep both models
 * update, the shared solver is run per segment, and the results are applied before the error
 * tolerance is retuned for the next pass. On success the models are flagged, the final mean error
 * is logged and true is returned; any exception yields false.
 */
public class CalibrationTask extends PersistentItem {
    // the calibration's project: the pick model Data, whose members every task shares
    protected Data project = new Data();
    public boolean adaptive;
    public int batchSize;
    public double budget;
    public float weight;
    public boolean verbose;
    public double threshold;
    
    /**
     * Defaults give an adaptive solver, batch size 1, budget 1000, solver weight 30 and a fallback
     * error threshold of 200.
     */
    public CalibrationTask() {
        adaptive = true;
        batchSize = 1;
        budget = 1000;
        weight = 30;
        verbose = false;
        threshold = 200.0;
        
        visible = true;
        label = strings[0];
        selected = true;
        width = 512;
        active = false;
        locked = true;
    }
    
    /**
     * Returns true only after every pass finishes and the summary is logged. ProgressListener
     * receives per-pass titles, periodic messages and a percentage.
     */
    @Override
    public boolean accepts(ProgressListener progress) {
        try {
            AppContext context = AppContext.getInstance();
            Data.load(context);
            FileDataset data = project.data;
            
            // The pass count is clamped to 1..10, so a setting of 0 gives 1 pass and 25 gives 10.
            int n = Math.min(Math.max(this.settings.getInt(strings[8], 1), 1), 10);
            boolean usesEndRankTransform = this.settings.getBoolean(strings[2], false);
            boolean liveTest = this.settings.getBoolean(strings[1], false);
            this.settings.getBoolean(strings[4], false);
            
            // Calculate batchSize from budget
            this.batchSize = (int)(budget / (0.1+project.solver.cost()));
            // The int cast truncates, and the result is clamped to 1..20. With budget 1000 and
            // cost 49.9 the result is 1000/50 = 20. A very high cost gives 0, which is raised to
            // 1.
            this.batchSize = Math.max(this.batchSize, 1);
            this.batchSize = Math.min(this.batchSize, 20);
            
            float initialSteps = 20.0F;
            float finalSteps = 5.0F;
            float steps = initialSteps - (initialSteps - finalSteps)/(1-n);
            
            double count = 0.0;
            float correction;
            
            // Progress spans all passes, so 2 passes over 1000 records give a limit of 2000.
            double progressLimit = 1.0*n*data.size();
            double progressCount = 0.0;
            double err = 0;
            float meanErr = 0.0F;
            
            // This tolerance feeds the per-record weight. It is 100 on the first pass and is then
            // derived from the previous pass's mean error.
            float errDesired = 100.0F;
            
            project.secondary.setActive(false);
            project.primary.setActive(false);
            
            for (int pass = 1; pass <= n; pass++) {
                // Each pass gives the primary model a new context snapshot and reloads the
                // parameters of both models.
                Snapshot bundle = context.createSnapshot();
                project.primary.setSnapshot(bundle);
                project.primary.setParameters(context.getParameters());
                project.secondary.setParameters(context.getParameters());
                
                progress.setTitle(String.format(strings[6], pass, n));
                
                err = 0;
                // tiny start value keeps the mean defined when no sample is accepted
                count = 1e-10;
                project.secondary.setActive(false);
                project.primary.setActive(false);
                // When verbose is set, every pass uses the fixed threshold instead of the tuned
                // tolerance.
                if (this.verbose) {
                    errDesired = (float)this.threshold;
                }
                for (int i=0;i<data.size();i++) {
                    float d_0 = data.getFloat(i, project.distanceColumn);
                    float d_wa = data.getFloat(i, project.secondaryDistanceColumn);
                    float T = data.getFloat(i, project.timeColumn);
                    int s = data.getInt(i, project.segmentColumn);
                    int d = data.getInt(i, project.flagColumn);
                    progressCount++;
                    
                    // A record counts only if its flag is 0, its segment is within 1..segmentCount
                    // and its time is in [1, 6000). Skipped records still advance progress.
                    if (d == 0 && s >= 1 && s <= project.segmentCount && T < 6000.0F && T >= 1.0F) {
                        int d_r = data.getInt(i, project.primaryGroupColumn);
                        int s_r = data.getInt(i, project.secondaryGroupColumn);
                        // Distance times 1000 is divided by the mean of the two models' rates. For
                        // example, d_0 = 2 with rates 4 and 6 gives 2000/5 = 400.
                        float A = 1000*d_0/(0.5F*(project.primary.rate(s, d_r) + project.secondary.rate(s, s_r)));
                        float t_m = Math.max(project.primary.estimate(s, d_r, d_wa, usesEndRankTransform, liveTest), 0.0F);
                        float t_w = Math.max(project.secondary.estimate(s, s_r, d_wa, usesEndRankTransform, liveTest), 0.0F);
                        // The measured time is extended by the primary offset and both models'
                        // delays for this group and segment.
                        float F_e = T + project.primary.offsets[d_r][s] + project.primary.delays[d_r][s] + project.secondary.delays[s_r][s];
                        float dd = Math.abs(F_e-t_w-t_m-A);
                        // The weight is tolerance/(tolerance + residual): residual 0 gives 1, and
                        // tolerance 100 with residual 300 gives 0.25. The squared weight (0.0625)
                        // is what the sums receive.
                        correction = errDesired/(errDesired + dd);
                        // Only records with more than 20 time units left after both estimates feed
                        // the sums, but every qualifying record adds to err and count.
                        if (F_e-t_m-t_w > 20.0F) {
                            // A = 400 with a remainder of 300 gives adj = 0.1.
                            float adj = 0.001F * (A-(F_e-t_m-t_w));
                            // Both models get identical weighted sums at their own group index.
                            // sumAbsError and sampleCounts are unweighted.
                            project.primary.sumWeightedError[d_r][s] += correction*correction*adj;
                            project.primary.sumWeightedDistanceError[d_r][s] += correction*correction*d_0*adj;
                            project.primary.sumWeightedDistanceSquared[d_r][s] += correction*correction*d_0*d_0;
                            project.primary.sumWeightedDistance[d_r][s] += correction*correction*d_0;
                            project.primary.sumWeights[d_r][s] += correction*correction;
                            project.primary.sumAbsError[d_r][s] += dd;
                            project.primary.sampleCounts[d_r][s] += 1.0F;
                            
                            project.secondary.sumWeightedError[s_r][s] += correction*correction*adj;
                            project.secondary.sumWeightedDistanceError[s_r][s] += correction*correction*d_0*adj;
                            project.secondary.sumWeightedDistanceSquared[s_r][s] += correction*correction*d_0*d_0;
                            project.secondary.sumWeightedDistance[s_r][s] += correction*correction*d_0;
                            project.secondary.sumWeights[s_r][s] += correction*correction;
                            project.secondary.sumAbsError[s_r][s] += dd;
                            project.secondary.sampleCounts[s_r][s] += 1.0F;
                        }
                        err += dd;
                        count++;
                    }
                    
                    // The message fires at index 0 and then every 50000 records. The start value
                    // of count keeps the division defined.
                    if (i % 50000 == 0) {
                        progress.setMessage(String.format(strings[3], 
                            i, data.size(), (float)(err/count)));
                        progress.setProgress(100.0*progressCount / progressLimit);
                    }
                }
                
                project.primary.update();
                project.secondary.update();
                
                for (int s=1;s<=project.segmentCount;s++) {
                    // One solver object is shared. It is reset and cleared for each segment, and
                    // both models must prepare into it before either solves.
                    AdvancedVector x = project.solver;
                    x.reset();
                    x.clear();
                    project.primary.prepare(x, s);
                    project.secondary.prepare(x, s);
                    int limit;
                    if (adaptive) {
                        // The iteration limit is 2 + 2·floor(size/scale), clamped to 4..40. For
                        // example, size 50 with scale 5 gives 22, and size 0 gives 4.
                        limit = Math.min(40, Math.max(4, 2 + 2 * (int)(project.segmentSizes[s]/x.scale())));
                        x.setOrder(2);
                    } else {
                        limit = 1;
                        x.setOrder(1);
                    }
                    x.setWeight(weight);
                    x.setLimit(limit);
                    project.primary.solve(x, s);
                    project.secondary.solve(x, s);
                }
                
                meanErr = (float)(err / count);
                // The next tolerance is three times the mean error, clamped to 10..150: a mean of
                // 20 gives 60, a mean of 2 gives 10 and a mean of 80 gives 150.
                errDesired = Math.min(Math.max(3.0F*meanErr, 10.0F), 150.0F);
                project.primary.apply();
                project.secondary.apply();
            }
            
            // The flags are set only once all passes finish. A failure during a pass leaves them
            // as they were.
            project.primary.calibrated = true;
            project.secondary.calibrated = true;
            
            project.primary.updated = true;
            project.secondary.updated = true;
            
            project.primary.ready = true;
            project.secondary.ready = true;
            LogWriter out = context.getLogs().createWriter();
            out.setTopic(strings[7]);
            // The logged value is the mean error of the last pass.
            out.write(String.format(strings[5], meanErr));
            out.close();
            return true;
        } catch (Exception ex) {
            // Failure reports the exception, keeps its message in description, sets enabled and
            // returns false.
            ErrorLog.report(ex);
            description = ex.getMessage();
            enabled = true;
            return false;
        }
    }
    
    private static final String[] strings;
    
    static {
        // The entries are decoded once at class initialization. Index 0 is used as the label,
        // indices 1, 2, 4 and 8 as settings keys, 7 as the log topic, and the others as format
        // patterns.
        String[] encoded = { "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            strings[n] = decode(encoded[n]);
        }
    }
    
    // XOR-decodes a string table entry with a repeating five-value key
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with the character position. Because XOR is its own inverse, applying
            // the same key twice restores the input.
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
