/*
 * Loads segment rows and point rows from DataTable objects into in-memory collections for one data
 * set whose storage file the constructor opens. readSegments groups rows into SeriesSegment
 * objects, each started by a row with a positive id and extended by following rows with lower ids.
 * readPoints keys points by their index column and rebuilds points in ascending index order. Each
 * reader clears its own collections first and reports failure by logging and returning false.
 */
import java.util.ArrayList;

/** Segments and points read from data tables. */
public class SeriesDataSet extends ProjectFileItem {
    
    
    public ArrayList<SeriesSegment> segments = new ArrayList<>();
    public CellList<SeriesPoint> pointIndex = new CellList<>();
    public ArrayList<SeriesPoint> points = new ArrayList<>();
    
    /**
     * Smallest and largest point index seen by readPoints, not x coordinates; after an empty table
     * they stay at Integer.MAX_VALUE and Integer.MIN_VALUE.
     */
    public int minX, maxX;
    
    public boolean readSegments(DataTable t) {
        
        try {
            segments.clear();
            
            int indexCol = t.getColumnIndex(strings[12]);
            int segmentIdCol = t.getColumnIndex(strings[10]);
            int firstMeasureCol = t.getColumnIndex(strings[6]);
            int secondMeasureCol = t.getColumnIndex(strings[8]);
            int thirdMeasureCol = t.getColumnIndex(strings[5]);
            int startXCol = t.getColumnIndex(strings[1]);
            int startYCol = t.getColumnIndex(strings[3]);
            int endXCol = t.getColumnIndex(strings[2]);
            int endYCol = t.getColumnIndex(strings[13]);
            int startTypeCol = t.getColumnIndex(strings[4]);
            int touchIdCol = t.getColumnIndex(strings[9]);
            int endTypeCol = t.getColumnIndex(strings[7]);
            int timeCol = t.getColumnIndex(strings[11]);
            
            // Placeholder so continuation rows before the first start row have something to test;
            // the else branch replaces it before any add, so it never enters segments.
            SeriesSegment current = new SeriesSegment(this);
            
            for(int row=0; row<t.getRowCount(); row++) {
                
                int segmentId = t.getInt(row, segmentIdCol);
                int startTT = t.getInt(row, startTypeCol);
                int endTT = t.getInt(row, endTypeCol);
                int touchId = t.getInt(row, touchIdCol);
                int time = t.getInt(row, timeCol);
                int x1 = t.getInt(row, startXCol);
                int y1 = t.getInt(row, startYCol);
                int x2 = t.getInt(row, endXCol);
                int y2 = t.getInt(row, endYCol);
                
                // rows with an id below 1 continue the current segment
                if (segmentId < 1) {
                    // Rows that arrive before any start row are dropped, provided the
                    // placeholder's id is not positive; otherwise they extend the last added
                    // segment in place, since segments holds that same object.
                    if (current.id > 0) {
                        // Each row contributes two points: the start point passes touchId and the
                        // end point passes time as the fourth argument.
                        current.addPoint(x1, y1, startTT, touchId);
                        current.addPoint(x2, y2, endTT, time);
                    }
                }
                else {
                    current = new SeriesSegment(this);
                    current.id = segmentId;
                    current.addPoint(x1, y1, startTT, touchId);
                    current.addPoint(x2, y2, endTT, time);
                    
                    // Measures outside the clamp range become 0, e.g. 123456.0 becomes 0 while
                    // 42.5 is kept.
                    current.thirdMeasure = clampValue(t.getDouble(row, thirdMeasureCol), 0);
                    current.firstMeasure = clampValue(t.getDouble(row, firstMeasureCol), 0);
                    current.secondMeasure = clampValue(t.getDouble(row, secondMeasureCol), 0);
                    current.index = t.getInt(row,  indexCol);
                    
                    segments.add(current);
                }
            }
            
            
        }
        catch (Exception ex) {
            // Segments read before the failing row stay in the list.
            ErrorLog.log(ex);
            return false;
        }
        return true;
    }
    
    /**
     * Returns v when its magnitude is below 99999, else defaultV; NaN fails the comparison and so
     * also yields defaultV.
     */
    protected double clampValue(double v, double defaultV) {
        return Math.abs(v) < 99999? v : defaultV;
    }
    
    
    public boolean readPoints(DataTable t) {
        
        try {
            
            
            points.clear();
            pointIndex.clear();
            
            minX = Integer.MAX_VALUE;
            maxX = Integer.MIN_VALUE;
            
            int indexCol = t.getColumnIndex(strings[18]);
            int xCol = t.getColumnIndex(strings[14]);
            int yCol = t.getColumnIndex(strings[16]);
            int tCol = t.getColumnIndex(strings[19]);
            int pressureCol = t.getColumnIndex(strings[15]);
            int touchIdCol = t.getColumnIndex(strings[17]);
            
            for(int row=0; row<t.getRowCount(); row++) {
                
                SeriesPoint p = new SeriesPoint(this);
                p.row = row;
                p.index = t.getInt(row, indexCol);
                p.x = t.getInt(row, xCol);
                p.y = t.getInt(row, yCol);
                p.time = t.getInt(row, tCol);
                p.pressure = t.getInt(row, pressureCol);
                p.touchId = t.getInt(row, touchIdCol);
                
                // Keying by the index column rather than row order lets rows arrive in any order.
                pointIndex.put(p, p.index);
                
                minX = Math.min(minX, p.index);
                maxX = Math.max(maxX, p.index);
            }
            
            
            // Walks every integer from the lowest to the highest index and keeps only those
            // present, so points ends up sorted with gaps skipped; e.g. indexes 5, 2, 9 loop over
            // 2..9 and yield 2, 5, 9. Cost grows with the index span, not the row count.
            for(int i=minX; i<=maxX; i++) {
                if (pointIndex.contains(i)) {
                    points.add(pointIndex.get(i));
                }
            }
            
            
            return true;
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
        
        return false;
    }
    
    
    
    /**
     * Leaves minX and maxX at their last values.
     */
    public void clearData() {
        try {
            
            points.clear();
            pointIndex.clear();
            segments.clear();
        }
        catch (Exception ex) {ErrorLog.log(ex); }
    }
    

    public SeriesDataSet(String id) throws Exception {
        try {
            this.id = id;

            directory = FileUtils.combine(AppContext.getInstance().getDataFolder(), this.id);
            // The storage file sits in a folder named after the id under the application data
            // folder.
            filePath = directory+""+strings[0];

            store.open(filePath);
            
            // Set only after open succeeds; failures are logged and swallowed, so callers see no
            // exception despite the throws clause.
            initialized = true; 
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    

    private static final String[] strings;
    // decodes the string table
    static{
        // Fills 20 slots in a fixed order: the first pass writes slot 0, then state p steps
        // through slots 1 to 19 and the loop stops after slot 19; each pass XORs the buffer with a
        // repeating five-value key.
        String b = ""; int i=0,p=-1;String[] s= new String[20];
        do{ char[] c = b.toCharArray();
        int l=c.length;for(int x=0;l > x; x++) c[x]^=(char)new int[]{0x1f,0x16,0x2e,0x36,0x36}[x%5];
        b=new String(c).intern();
        switch(p){

            case 0:s[i]=b;i=2;b="";p=1;continue;
            case 1:s[i]=b;i=3;b="";p=2;continue;
            case 2:s[i]=b;i=4;b="";p=3;continue;
            case 3:s[i]=b;i=5;b="";p=4;continue;
            case 4:s[i]=b;i=6;b="";p=5;continue;
            case 5:s[i]=b;i=7;b="";p=6;continue;
            case 6:s[i]=b;i=8;b="";p=7;continue;
            case 7:s[i]=b;i=9;b="";p=8;continue;
            case 8:s[i]=b;i=10;b="";p=9;continue;
            case 9:s[i]=b;i=11;b="";p=10;continue;
            case 10:s[i]=b;i=12;b="";p=11;continue;
            case 11:s[i]=b;i=13;b="";p=12;continue;
            case 12:s[i]=b;i=14;b="";p=13;continue;
            case 13:s[i]=b;i=15;b="";p=14;continue;
            case 14:s[i]=b;i=16;b="";p=15;continue;
            case 15:s[i]=b;i=17;b="";p=16;continue;
            case 16:s[i]=b;i=18;b="";p=17;continue;
            case 17:s[i]=b;i=19;b="";p=18;continue;
            case 18:s[i]=b;break;
            default:s[i]=b;i=1;b="";p=0;continue;

        }break;
        } while (true);strings=s;
    }
}
