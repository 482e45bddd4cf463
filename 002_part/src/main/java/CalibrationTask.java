public class CalibrationTask extends PersistentItem {
    public boolean adaptive;
    public int batchSize;
    public double budget;
    public float weight;
    public boolean verbose;
    public double threshold;
    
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
    
    @Override
    public boolean accepts(ProgressListener progress) {
        try {
            AppContext3 context = AppContext3.getInstance();
            Data.load(context);
            Dataset3 data = Data.data;
            
            int n = Math.min(Math.max(this.settings.getInt(strings[8], 1), 1), 10);
            boolean usesEndRankTransform = this.settings.getBoolean(strings[2], false);
            boolean liveTest = this.settings.getBoolean(strings[1], false);
            this.settings.getBoolean(strings[4], false);
            
            // Calculate batchSize from budget
            this.batchSize = (int)(budget / (0.1+Data.solver.cost()));
            this.batchSize = Math.max(this.batchSize, 1);
            this.batchSize = Math.min(this.batchSize, 20);
            
            float initialSteps = 20.0F;
            float finalSteps = 5.0F;
            float steps = initialSteps - (initialSteps - finalSteps)/(1-n);
            
            double count = 0.0;
            float correction;
            
            double progressLimit = 1.0*n*data.size();
            double progressCount = 0.0;
            double err = 0;
            float meanErr = 0.0F;
            
            float errDesired = 100.0F;
            
            Data.secondary.setActive(false);
            Data.primary.setActive(false);
            
            for (int i2 = 1; i2 <= n; i2++) {
                Snapshot bundle = context.createSnapshot();
                Data.primary.setSnapshot(bundle);
                Data.primary.setParameters(context.getParameters());
                Data.secondary.setParameters(context.getParameters());
                
                progress.setTitle(String.format(strings[6], i2, n));
                
                err = 0;
                // tiny start value keeps the mean defined when no sample is accepted
                count = 1e-10;
                Data.secondary.setActive(false);
                Data.primary.setActive(false);
                if (this.verbose) {
                    errDesired = (float)this.threshold;
                }
                for (int i=0;i<data.size();i++) {
                    float d_0 = data.getFloat(i, Data.distanceColumn);
                    float d_wa = data.getFloat(i, Data.secondaryDistanceColumn);
                    float T = data.getFloat(i, Data.timeColumn);
                    int s = data.getInt(i, Data.segmentColumn);
                    int d = data.getInt(i, Data.flagColumn);
                    progressCount++;
                    
                    if (d == 0 && s >= 1 && s <= Data.segmentCount && T < 6000.0F && T >= 1.0F) {
                        int d_r = data.getInt(i, Data.primaryGroupColumn);
                        int s_r = data.getInt(i, Data.secondaryGroupColumn);
                        float A = 1000*d_0/(0.5F*(Data.primary.rate(s, d_r) + Data.secondary.rate(s, s_r)));
                        float t_m = Math.max(Data.primary.estimate(s, d_r, d_wa, usesEndRankTransform, liveTest), 0.0F);
                        float t_w = Math.max(Data.secondary.estimate(s, s_r, d_wa, usesEndRankTransform, liveTest), 0.0F);
                        float F_e = T + Data.primary.offsets[d_r][s] + Data.primary.delays[d_r][s] + Data.secondary.delays[s_r][s];
                        float dd = Math.abs(F_e-t_w-t_m-A);
                        correction = errDesired/(errDesired + dd);
                        if (F_e-t_m-t_w > 20.0F) {
                            float adj = 0.001F * (A-(F_e-t_m-t_w));
                            Data.primary.sumWeightedError[d_r][s] += correction*correction*adj;
                            Data.primary.sumWeightedDistanceError[d_r][s] += correction*correction*d_0*adj;
                            Data.primary.sumWeightedDistanceSquared[d_r][s] += correction*correction*d_0*d_0;
                            Data.primary.sumWeightedDistance[d_r][s] += correction*correction*d_0;
                            Data.primary.sumWeights[d_r][s] += correction*correction;
                            Data.primary.sumAbsError[d_r][s] += dd;
                            Data.primary.sampleCounts[d_r][s] += 1.0F;
                            
                            Data.secondary.sumWeightedError[s_r][s] += correction*correction*adj;
                            Data.secondary.sumWeightedDistanceError[s_r][s] += correction*correction*d_0*adj;
                            Data.secondary.sumWeightedDistanceSquared[s_r][s] += correction*correction*d_0*d_0;
                            Data.secondary.sumWeightedDistance[s_r][s] += correction*correction*d_0;
                            Data.secondary.sumWeights[s_r][s] += correction*correction;
                            Data.secondary.sumAbsError[s_r][s] += dd;
                            Data.secondary.sampleCounts[s_r][s] += 1.0F;
                        }
                        err += dd;
                        count++;
                    }
                    
                    if (i % 50000 == 0) {
                        progress.setMessage(String.format(strings[3], 
                            i, data.size(), (float)(err/count)));
                        progress.setProgress(100.0*progressCount / progressLimit);
                    }
                }
                
                Data.primary.update();
                Data.secondary.update();
                
                for (int s=1;s<=Data.segmentCount;s++) {
                    AdvancedVector x = Data.solver;
                    x.reset();
                    x.clear();
                    Data.primary.prepare(x, s);
                    Data.secondary.prepare(x, s);
                    boolean r1r2 = adaptive;
                    int r_k2;
                    if (r1r2) {
                        r_k2 = Math.min(40, Math.max(4, 2 + 2 * (int)(Data.segmentSizes[s]/x.scale())));
                        x.setOrder(2);
                    } else {
                        r_k2 = 1;
                        x.setOrder(1);
                    }
                    x.setWeight(weight);
                    x.setLimit(r_k2);
                    Data.primary.solve(x, s);
                    Data.secondary.solve(x, s);
                }
                
                meanErr = (float)(err / count);
                errDesired = Math.min(Math.max(3.0F*meanErr, 10.0F), 150.0F);
                Data.primary.apply();
                Data.secondary.apply();
            }
            
            Data.primary.calibrated = true;
            Data.secondary.calibrated = true;
            
            Data.primary.updated = true;
            Data.secondary.updated = true;
            
            Data.primary.ready = true;
            Data.secondary.ready = true;
            LogWriter out = context.getLogs().createWriter();
            out.setTopic(strings[7]);
            out.write(String.format(strings[5], meanErr));
            out.close();
            return true;
        } catch (Exception ex) {
            ErrorLog.report(ex);
            description = ex.getMessage();
            enabled = true;
            return false;
        }
    }
    
    private static final String[] strings;
    
    static {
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
