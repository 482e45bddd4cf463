import java.util.ArrayList;

public class ProfileCalculator {
    protected ArrayList<ReferenceProfile> items = new ArrayList<ReferenceProfile>();
    protected int count = 0; // The count of valid profiles
    protected float[] buffer = new float[10];

    public int getCount() {
        return count;
    }

    public float[] averageInRange(DataDocument set, float[] output, float startx, float incx, double maxsamp,
            double start, double end) {
        try {
            computeProfile(set, output, startx, incx, maxsamp);
            float[] sums = new float[output.length];
            float[] cnt = new float[output.length];
            float[] buffer = new float[output.length];
            for (int i = 0; i < output.length; i++) {
                sums[i] = 0;
                cnt[i] = 1.0E-40f;
            }
            if (set.size() < 1) {
                return sums;
            }
            ColumnMap dmap = set.getColumns();
            int colDate = dmap.indexOf(strings[3], strings[4]);
            int colMin = dmap.indexOf(strings[3], strings[6]);
            int colMax = dmap.indexOf(strings[3], strings[5]);
            for (int i = 0; i < set.size(); i++) {
                DataRow row = set.getRow(i);
                Row tpair = row.getValues();
                double time = tpair.getValue(colDate);
                float min = tpair.getValue(colMin);
                float max = tpair.getValue(colMax);
                if (time >= start && time <= end) {
                    row.getSpectrum().copyTo(buffer);
                    float band = startx;
                    for (int j = 0; j < output.length; j++) {
                        if (band > min && band < max) {
                            sums[j] += buffer[j];
                            cnt[j] += 1.0f;
                        }
                        band += incx;
                    }
                }
            }
            // Each band takes the count of the last existing neighbour within five bands
            for (int k = 0; k < output.length; k++) {
                buffer[k] = 0;
                int p = k - 5;
                for (int i = p; i <= k + 5; i++) {
                    if (i < 0) {
                        continue;
                    }
                    if (i < cnt.length) {
                        buffer[k] = cnt[i];
                    }
                }
            }
            for (int j = 0; j < output.length; j++) {
                sums[j] /= buffer[j];
            }
            return sums;
        } catch (Exception tberror) {
            ErrorLog.report(tberror);
        }
        return null;
    }

    public void computeProfile(DataDocument set, float[] output, float startx, float incx, double maxsamp) {
        try {
            if (set.size() < 1) {
                return;
            }
            ColumnMap dmap = set.getColumns();
            int colDate = dmap.indexOf(strings[3], strings[4]);
            int colMin = dmap.ensure(strings[3], strings[6], ColumnType.Double);
            int colMax = dmap.ensure(strings[3], strings[5], ColumnType.Double);
            ReferenceProfile ref = getItem(0);
            double amp = 1.0 + 1.0E-2 * Math.max(maxsamp, 1.0);
            double coeffh = Math.sqrt(amp * amp - 1.0);
            float[] tempBuffer = new float[output.length];
            for (int i = 0; i < set.size(); i++) {
                DataRow row = set.getRow(i);
                Row tpair = row.getValues();
                double time = tpair.getDouble(colDate);
                ValueArray spectrum = row.getSpectrum();
                if (buffer.length != spectrum.getSize()) {
                    buffer = new float[spectrum.getSize()];
                }
                spectrum.copyTo(buffer);
                ref.setData(buffer, spectrum.getStart(), spectrum.getStep());
                ref.setDate(time);
                float bandDetected = -9999;
                boolean found = false;
                boolean reached = false;
                float bandMax = startx + ((float) (output.length - 1)) * incx;
                for (int j = 0; j < output.length; j++) { // The band we are comparing
                    float band = startx + ((float) j) * incx;
                    float value = output[j];
                    if (band > 1000.0 * time / (value * coeffh)) {
                        if (!found) {
                            found = true;
                            bandDetected = band;
                        }
                        float xv = 1000.0f * (float) time / value;
                        float test = (float) Math.sqrt(band * band + xv * xv);
                        if (test >= ref.threshold && !reached) {
                            reached = true;
                            bandMax = band;
                        }
                        tempBuffer[j] = ref.valueAt(test);
                    } else {
                        tempBuffer[j] = 0;
                    }
                }
                tpair.setValue(colMin, bandDetected);
                tpair.setValue(colMax, bandMax);
                spectrum.setStart(0.0F);
                spectrum.setStep(incx);
                spectrum.setData(tempBuffer, tempBuffer.length);
            }
        } catch (Exception tberror) {
            ErrorLog.report(tberror);
        }
    }

    public void computeProfileFromSource(DataDocument set, ProfileSource source, float startx,
            double maxsamp) {
        try {
            if (set.size() < 1) {
                return;
            }
            int x = set.getRow(0).getSpectrum().getSize();
            float incx = set.getRow(0).getSpectrum().getStep();
            source.configure(0.0F, incx, x);
            ColumnMap dmap = set.getColumns();
            int colX = dmap.indexOf(strings[3], strings[7]);
            int colY = dmap.indexOf(strings[3], strings[7]);
            int colDate = dmap.indexOf(strings[3], strings[4]);
            int colMin = dmap.ensure(strings[3], strings[6], ColumnType.Double);
            int colMax = dmap.ensure(strings[3], strings[5], ColumnType.Double);
            ReferenceProfile ref = getItem(0);
            double amp = 1.0 + 1.0E-2 * Math.max(maxsamp, 1.0);
            double coeffh = Math.sqrt(amp * amp - 1.0);
            float[] tempBuffer = new float[x];
            for (int i = 0; i < set.size(); i++) {
                DataRow row = set.getRow(i);
                Row tpair = row.getValues();
                double time = tpair.getDouble(colDate);
                float[] profile = source.profileAt(tpair.getDouble(colX), tpair.getDouble(colY));
                ValueArray spectrum = row.getSpectrum();

                if (buffer.length != spectrum.getSize()) {
                    buffer = new float[spectrum.getSize()];
                }
                spectrum.copyTo(buffer);
                ref.setData(buffer, spectrum.getStart(), spectrum.getStep());
                ref.setDate(time);

                float bandDetected = -9999;
                boolean found = false;
                boolean reached = false;
                float bandMax = startx + ((float) (profile.length - 1)) * incx;
                for (int j = 0; j < profile.length; j++) { // The band we are comparing
                    float band = startx + ((float) j) * incx;
                    float value = profile[j];
                    if (band > 1000.0 * time / (value * coeffh)) {
                        if (!found) {
                            found = true;
                            bandDetected = band;
                        }
                        float xv = 1000.0f * (float) time / value;
                        float test = (float) Math.sqrt(band * band + xv * xv);
                        if (test >= ref.threshold && !reached) {
                            reached = true;
                            bandMax = band;
                        }
                        tempBuffer[j] = ref.valueAt(test);
                    } else {
                        tempBuffer[j] = 0;
                    }
                }
                tpair.setValue(colMin, bandDetected);
                tpair.setValue(colMax, bandMax);
                spectrum.setStart(0.0F);
                spectrum.setStep(incx);
                spectrum.setData(tempBuffer, tempBuffer.length);
            }
        } catch (Exception tberror) {
            ErrorLog.report(tberror);
        }
    }

    public int collectValid(DataDocument set, boolean ignoreFlags) throws Exception {
        try {
            boolean ok;
            ColumnMap dmap = set.getColumns();
            int colDate = dmap.find(strings[3], strings[4]);
            int colDetectedDate = -999;
            int colXofP = -999;
            int colDofP = -999;
            if (ignoreFlags == false) {
                colDetectedDate = dmap.find(strings[1], strings[0]);
                colXofP = dmap.find(strings[2], strings[0]);
                colDofP = dmap.find(strings[3], strings[0]);
            }
            count = 0;
            for (int i = 0; i < set.size(); i++) {
                DataRow row = set.getRow(i);
                Row tpair = row.getValues();
                // A row is kept when none of the existing flag columns is set and the row is valid
                ok = true;
                if (colDetectedDate >= 0) {
                    if (ok) {
                        ok = !tpair.getFlag(colDetectedDate);
                    }
                }
                if (colXofP >= 0) {
                    if (ok) {
                        ok = !tpair.getFlag(colXofP);
                    }
                }
                if (colDofP >= 0) {
                    if (ok) {
                        ok = !tpair.getFlag(colDofP);
                    }
                }
                if (ok) {
                    ok = row.isValid();
                }
                if (ok) {
                    ValueArray spectrum = row.getSpectrum();
                    if (buffer.length != spectrum.getSize()) {
                        buffer = new float[spectrum.getSize()];
                    }
                    spectrum.copyTo(buffer);
                    ReferenceProfile ref = getItem(count);
                    ref.setData(buffer, spectrum.getStart(), spectrum.getStep());
                    ref.setDate(tpair.getDouble(colDate));
                    ++count;
                }
            }
            return count;
        } catch (Exception error) {
            ErrorLog.report(error);
            throw error;
        }
    }

    public void clear() {
        try {
            items.clear();
        } catch (Exception tberror) {
            ErrorLog.report(tberror);
        }
    }

    public ReferenceProfile getItem(int i) throws Exception {
        try {
            while (items.size() <= i) {
                items.add(new ReferenceProfile());
            }
            return items.get(i);
        } catch (Exception error) {
            ErrorLog.report(error);
            throw error;
        }
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        int stringsIndex = 0;
        String currentString = "";
        int fork = -1;
        do {
            int pop = fork;
            char[] chars = currentString.toCharArray();
            for (int i = 0; i < chars.length; ++i)
                chars[i] = (char) (chars[i] ^ "2Wq\u001f\u000f".charAt(i % 5));
            String newString = new String(chars).intern();
            switch (pop) {
                case 0:
                    decoded[stringsIndex] = newString;
                    stringsIndex = 2;
                    currentString = "";
                    fork = 1;
                    continue;
                case 1:
                    decoded[stringsIndex] = newString;
                    stringsIndex = 3;
                    currentString = "";
                    fork = 2;
                    continue;
                case 2:
                    decoded[stringsIndex] = newString;
                    stringsIndex = 4;
                    currentString = "";
                    fork = 3;
                    continue;
                case 3:
                    decoded[stringsIndex] = newString;
                    stringsIndex = 5;
                    currentString = "";
                    fork = 4;
                    continue;
                case 4:
                    decoded[stringsIndex] = newString;
                    stringsIndex = 6;
                    currentString = "";
                    fork = 5;
                    continue;
                case 5:
                    decoded[stringsIndex] = newString;
                    stringsIndex = 7;
                    currentString = "";
                    fork = 6;
                    continue;
                case 6:
                    decoded[stringsIndex] = newString;
                    break;
                default:
                    decoded[stringsIndex] = newString;
                    stringsIndex = 1;
                    currentString = "";
                    fork = 0;
                    continue;
            }
            break;
        } while (true);
        strings = decoded;
    }

}
