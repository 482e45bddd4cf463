/**
 * Builds a smoothed spectrum for one record number from the shared Data.records table and shows it
 * in both views. accepts reads the record number from params and checks it against
 * Data.recordCount. It then keeps rows of that record with zero attenuation, time from 0.1 up to
 * but not including 6000, distance at least 10, and a frequency 1000*D/T inside the band, and adds
 * these rows to Data.spectrum. The grid is then smoothed, its output is set to 1000 divided by its
 * input, both views are refreshed, and a journal line and page entry are added. On failure it
 * returns false with description set.
 */
public class SpectrumProcessor extends PersistentItem {

    /**
     * When true, smoothing uses a fixed 7.0 and five passes; when false it uses 2.0 and level
     * passes.
     */
    public boolean heavySmoothing = true;
    public int level = 1;

    public SpectrumProcessor() {
        visible = true;
        label = strings[6];
        selected = true;
        width = 512;
        active = false;
        locked = true;
    }

    @Override
    public boolean accepts(ProgressListener target) {
        try {
            AppContext ac = AppContext.getInstance();

            // The band is 400 to 29000 at full scale; otherwise both ends are divided by 3.1,
            // giving about 129.0 to 9354.8.
            double frqMax = 29000, frqMin = 400;

            if (!ac.isFullScale()) {
                frqMax /= 3.1;
                frqMin /= 3.1;
            }

            FileDataset records = Data.records;

            ValueGrid sfield;

            int rec_no;

            // The value returned here is not used.
            params.get(strings[5], strings[2]);
            rec_no = params.get(strings[0], 1);
            // Valid record numbers run from 1 to Data.recordCount inclusive; anything else fails
            // with a message and no grid change.
            if (rec_no < 1 || rec_no > Data.recordCount) {
                description = strings[4];
                enabled = true;
                return false;
            }

            sfield = Data.spectrum;
            sfield.clear();
            int count = 0;

            for (int i = 0; i < records.size(); i++) {
                int n = records.getInt(i, Data.recordColumn);

                float Treal = records.getFloat((long) i, Data.timeColumn);
                float D = records.getFloat((long) i, Data.distanceColumn);
                int attn = records.getInt(i, Data.attenuationColumn);

                if (n != rec_no)
                    continue;
                if (attn != 0)
                    continue;
                // Written as a negated comparison so that a NaN time is also rejected.
                if (!(Treal >= 0.1f))
                    continue;
                if (Treal >= 6000)
                    continue;
                if (!(D >= 10))
                    continue;
                // For example D 20 and Treal 50 give 400, which is exactly frqMin and passes at
                // full scale.
                double fr = 1000.0 * D / Treal;
                // records outside the frequency band are counted
                if (!(fr >= frqMin)) {
                    count++;
                    continue;
                }
                if (fr > frqMax) {
                    count++;
                    continue;
                }

                int ph = records.getInt(i, Data.phaseColumn);
                sfield.add(ph, records.getInt(i, Data.channelColumn), D, Treal, 1.0f);

            }

            // The printed count covers only rows rejected by the frequency band, not rows dropped
            // by the earlier checks.
            System.out.println(strings[1] + count);

            if (heavySmoothing) {
                sfield.smooth(7.0, true);
                sfield.setPasses(5);
            }
            else {

                sfield.smooth(2.0, true);
                sfield.setPasses(level);
            }

            float[][] data = sfield.getOutput();
            float[][] input = sfield.input;
            int rows = sfield.getRowCount();
            int cols = sfield.getColumnCount();

            // Every output cell is replaced by 1000 divided by the matching input cell; under
            // float division a zero input gives infinity.
            for (int i = 0; i < rows; i++)
                for (int j = 0; j < cols; j++)
                    data[i][j] = 1000.0f / input[i][j];

            Data.primaryView.show(sfield, rec_no);
            Data.secondaryView.show(sfield, rec_no);
            Data.primaryView.refresh();
            Data.secondaryView.refresh();
            // Both views are marked modified after the refresh.
            Data.primaryView.modified = true;
            Data.secondaryView.modified = true;

            // The journal is opened and closed on each successful call.
            LogWriter bw = ac.getJournal().open();

            bw.write(strings[3] + Integer.toString(rec_no));
            bw.close();
            ac.getEntries().add(Format.pageName(rec_no));

        }
        catch (Exception e) {

            ErrorLog.log(e);
            description = e.getMessage();
            enabled = true;
            return false;
        }
        return true;
    }



    private static final String[] strings;

    // Decodes the string table.
    static {
        // Fills seven slots in order, each character XORed with a key picked by its position
        // modulo 5.
        String[] decoded = new String[7];
        int slot = 0;
        String empty = "";
        String current = "";
        int state = -1;
        do {
            int prev = state;
            char chars[] = current.toCharArray();
            int len = chars.length;
            for (int k = 0; k < len; k++) {
                char c = chars[k];
                int key;
                switch (k % 5) {
                case 0:
                    key = 60;
                    break;

                case 1:
                    key = 86;
                    break;

                case 2:
                    key = 37;
                    break;

                case 3:
                    key = 110;
                    break;

                default:
                    key = 84;
                    break;
                }
                chars[k] = (char)(c ^ key);
            }

            current = (new String(chars)).intern();
            switch (prev) {
            default:
                decoded[slot] = current;
                slot = 1;
                current = empty;
                state = 0;
                continue;

            case 0:
                decoded[slot] = current;
                slot = 2;
                current = empty;
                state = 1;
                continue;

            case 1:
                decoded[slot] = current;
                slot = 3;
                current = empty;
                state = 2;
                continue;

            case 2:
                decoded[slot] = current;
                slot = 4;
                current = empty;
                state = 3;
                continue;

            case 3:
                decoded[slot] = current;
                slot = 5;
                current = empty;
                state = 4;
                continue;

            case 4:
                decoded[slot] = current;
                slot = 6;
                current = empty;
                state = 5;
                continue;

            case 5:
                decoded[slot] = current;
                break;
            }
            break;
        } while (true);
        strings = decoded;
    }
}
