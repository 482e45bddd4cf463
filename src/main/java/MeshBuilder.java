/*
 * Pairs nodes from two node sets into a mesh and writes one output row for each qualifying
 * pairing. processFile drives the run. It reads the layer count and calls setUpMesh to build both
 * NodeSets and the ValueGrid. It then walks the cell rows, finds each row's two nodes, and derives
 * their midpoint, distance and angle. Qualifying rows are buffered in a DataTable and flushed to a
 * FileDataset. The public index fields are shared state: they first name columns of the buffer
 * table and, after the file is closed and reopened, columns of the written file. connectSides and
 * applyOffsets act on sideA and sideB, so setUpMesh must run before them; fillMesh uses only the
 * arrays passed to it.
 */
import java.util.logging.Logger;

public class MeshBuilder
{
    public String path ;
    public ProgressListener progress ;
    /**
     * Built by setUpMesh; the other methods read their index, marked, x, y, points and offset
     * data.
     */
    public NodeSet sideA,sideB;

    public FileDataset output;
    /**
     * Column positions returned by addColumn in processFile; most are looked up again from the
     * reopened output file at the end of that method.
     */
    public int distanceIndex ;
    public int angleIndex ;
    public int rowIndex ;
    public int colIndex ;
    public int xIndex ;
    public int yIndex ;
    public int groupIndex ;
    public int valueIndex ;
    public int nodeAIndex ;
    public int nodeBIndex ;
    public int slotIndex ;
    /**
     * Column position for each layer at indexes 1..layerCount; processFile reallocates it to
     * layerCount+1 entries, so slot 0 is unused.
     */
    public int[] layerValues = new int[10];
    public ValueGrid mesh ;
    public int layerCount ;

    /**
     * Smallest and largest node distance seen for each cell, indexed by cell number; processFile
     * only updates indexes 1 to 19, the range its cell check allows.
     */
    public double maxDist[] = new double[20];
    public double minDist[] = new double[20];

    /**
     * Filled once by the static initializer; processFile uses its entries as column names,
     * messages and the output file name.
     */
    static private final String[] strings ;


    /**
     * layerCount must be set before this runs, because both NodeSets are sized with it. Exceptions
     * are logged and rethrown, so debugFlag is only bumped after a successful setup.
     */
    protected void setUpMesh() throws Exception
    {

    try
    {
       AppContext c = AppContext.getInstance();

        sideA = new NodeSet( c.getSourceA() , c.getSettingsA() ,layerCount);
        sideB = new NodeSet( c.getSourceB() , c.getSettingsB() ,layerCount);

        // node matching tolerance for both sides
        if ( c.useWideTolerance() )
        {
            // Wide mode sets a tolerance of 10000 on both sides; otherwise both get 40.0*40.0,
            // which is 1600.
            sideA.meshTolerance = 10000;
            sideB.meshTolerance = 10000;
        } else
        {
            sideA.meshTolerance = 40.0*40.0 ;
            sideB.meshTolerance = 40.0*40.0 ;

        }

            AppContext.getInstance();
            Canvas canvas = c.getDisplay().getCanvas() ;
            // The same spacing is used on both axes, and it is set before the canvas is built and
            // handed to GridStore and the ValueGrid.
            double dist = AppContext.getLevelAdjuster().getSpacing()  ;
            canvas.setSpacing( dist ,dist);
            canvas.build();
            GridStore.configure( canvas  );

            mesh = new ValueGrid( canvas  );
        } catch( Exception x)
        {
            ErrorLog.log(x);
            throw( x);
        }
        if ( AppContext.countingEnabled ) PersistentItem.debugFlag++;
    }

    /**
     * Splits the per-layer offset difference evenly between the sides. For example, offsets of 3
     * on A and 1 on B give 0.5*(3-1) = 1, so A becomes -1 and B becomes 1. The offsets change only
     * when isMagnetA is true; otherwise the value is just printed. Exceptions are logged and not
     * rethrown.
     */
    public void applyOffsets( boolean isMagnetA)
    {
    try
    {
        for (int layer = 1 ; layer <= layerCount ; layer ++)
        {
            double offset = 0.5* ( sideA.getOffset(layer)- sideB.getOffset(layer));
            System.out.println( strings[0] + offset);


            if (isMagnetA)
            {
                sideA.setOffset( layer , -offset );
                sideB.setOffset( layer,  offset );
            }
        }
    } catch(Exception ex) { ErrorLog.log(ex); }

        return ;
    }

    public void connectSides( boolean isMagnetA) throws Exception { try {
        AppContext app = AppContext.getInstance();
        LevelAdjuster pb = AppContext.getLevelAdjuster() ;

        if (!isMagnetA)
        {
          // sideA's reversed flag is set only in this branch, where it always becomes false; sideB
          // always receives isMagnetA.
          sideA.setReversed( isMagnetA );
        }
        sideB.setReversed( isMagnetA );

        boolean revY = pb.isMirrored();

        // The mirrored and inverted flags are only ever set to true here and are never cleared.
        if (revY) {sideA.mirrored = true; sideB.mirrored = true;}

        boolean invA = pb.isInverted();

         if (invA) {sideA.inverted = true; sideB.inverted = true;}

        if (isMagnetA)
        {
            // Linking happens only in magnet-A mode: B's points are linked to A's points once for
            // each layer from 1 to layerCount.
            GridStore cc = new GridStore();

                // link both sides layer by layer
                for( int layer = 1 ; layer <= layerCount ;layer ++)
                    cc.link( sideB.points , sideA.points , Format.of( layer ) );
        }

        // Levels are applied to both sides after the reversed, mirrored and inverted flags are
        // set, and the app refreshes afterwards.
        sideA.applyLevels( pb.levels , isMagnetA  );
        sideB.applyLevels( pb.levels , isMagnetA  );
        app.refresh();



    }        catch( Exception ex )
        {
            ErrorLog.log(ex);
            throw( ex);
        }

    }

    /**
     * The grid cell size is depth*0.1 on all three axes, so a depth of 50 gives cells of 5. ya and
     * za must be at least as long as xa, and likewise for side b. The z arrays are overwritten in
     * place with interpolated values.
     */
    public void fillMesh( double depth ,

            double[] xa , double[] ya, double[] za ,
            double[] xb , double[] yb, double[] zb ) throws Exception { try
    {
        ValueGrid zGrid = AppContext.getInstance().createMesh( depth*0.1 ,depth*0.1 , depth*0.1 );

        zGrid.clear();

        zGrid.reset();

        // The grid has already been cleared and reset, so when both sides are null the method
        // returns with an empty grid.
        if (xa == null && xb == null ) return ;
            if (xa != null)
            {
                for( int n = 0 ; n < xa.length ; n ++)
                    zGrid.addPoint( xa[n],ya[n] , (float) za[n] , 0.0F);
            }

            if (xb != null)
            {
                for( int n = 0 ; n < xb.length ; n ++)
                    zGrid.addPoint( xb[n],yb[n] , (float) zb[n] , 0.0F);
            }

        // Interpolation runs only after the points of both sides are added, so each side's
        // resampled z values also reflect the other side's points.
        zGrid.interpolate(10);

        if (xa != null)
        {

            for( int n = 0 ; n < xa.length ; n ++)
                 za[n] = zGrid.valueAt( xa[n],ya[n]);
        }

        if (xb != null)
        {

            for( int n = 0 ; n < xb.length ; n ++)
                 zb[n] = zGrid.valueAt( xb[n],yb[n]);
        }
    } catch( Exception ex )
        {
            ErrorLog.log( ex);
            throw( ex);
        }

    }



    /**
     * Failures are logged and not rethrown, so the caller sees no error and the output file may be
     * partial or missing.
     */
    public void processFile( String filename , boolean verticalOnly )
    {
    try
    {
        path = filename ;
        progress.setProgress( 0);
        progress.setMessage( strings[13]);

        AppContext c = AppContext.getInstance();

        c.refresh();

            LevelAdjuster pb = AppContext.getLevelAdjuster() ;

        pb.isMirrored();
        pb.isInverted();
        // The layer count must be known before setUpMesh sizes the NodeSets and before the
        // per-layer columns are added.
        layerCount = pb.getModel().regionCount();
        layerValues = new int[layerCount + 1];

        setUpMesh();

        // Resets the per-cell extremes so each run's min and max comparisons start fresh.
        for (int n = 0 ; n < minDist.length ; n ++)
        {
            minDist[n] = Double.MAX_VALUE ;
            maxDist[n] = Double.MIN_VALUE;
        }

        for ( int n = 0 ; n < layerValues.length ; n ++)
            layerValues[n] = -9999 ;

        FileDataset cellsData = c.getCellSource().getCells();
        DataTable fields = new DataTableImpl();

        groupIndex = fields.addColumn( strings[10] ,ColumnType.Int);
        rowIndex = fields.addColumn( strings[9] ,ColumnType.Int);
        colIndex = fields.addColumn( strings[7] ,ColumnType.Int);
        xIndex = fields.addColumn( strings[15], ColumnType.Int);
        yIndex = fields.addColumn( strings[8] ,ColumnType.Int);
        nodeAIndex = fields.addColumn( strings[2] ,ColumnType.Int);
        nodeBIndex = fields.addColumn( strings[16] ,ColumnType.Int);
        slotIndex = fields.addColumn( strings[6] ,ColumnType.Int);
        valueIndex = fields.addColumn( strings[11] ,ColumnType.Float);

        for ( int layer = 1 ; layer <= layerCount ; layer ++)
        {
            String field = strings[3] + Integer.toString( layer);
            layerValues[layer] = fields.addColumn( field ,ColumnType.Float);
        }


        distanceIndex = fields.addColumn( strings[17], ColumnType.Float);
        angleIndex = fields.addColumn( strings[5], ColumnType.Float);
        String kmlFile = FileUtils.buildPath(path,strings[12]);
        output = new FileDataset( kmlFile ,strings[12], fields ,4);


        Constants w = c.getLookupSource().getLookup();
        // -9999 marks an optional column that is absent; the checks further down test for an index
        // of at least 0.
        int drainAccCol = -9999;
        int rainAccCol = -9999;
        if ( cellsData.hasColumn( strings[10] ))
        {
            drainAccCol = cellsData.getColumnIndex( strings[10] );
        }
         if ( cellsData.hasColumn( strings[11]))
         {
            rainAccCol = cellsData.getColumnIndex( strings[11] );
        }
        int nodeAColumn = cellsData.getColumnIndex( strings[1] );
        int nodeBColumn = cellsData.getColumnIndex( strings[14] );
        int skippedNodeNotFound = 0;

        for (int row = 0 ; row < cellsData.getRowCount() ; row ++)
        {
            int nodeNumberA = cellsData.getInt( row , nodeAColumn);
            int nodeNumberB = cellsData.getInt( row , nodeBColumn);
	    	// B is looked up only when A was found; a row missing either node is counted and
	    	// skipped.
	    	boolean nodeNumberFound = sideA.index.contains( nodeNumberA);
	    	if ( nodeNumberFound) nodeNumberFound =  sideB.index.contains( nodeNumberB);

            if (!nodeNumberFound)
            {
                skippedNodeNotFound++;
            }



            if ( nodeNumberFound )
            {
                int keepNodeA = 0;
                int keepNodeB = 0;
                // a nonzero drain accumulation value counts as one more reason to keep the row
                int keepFlux =  ( (drainAccCol >= 0)  &&
                                  (cellsData.getInt(row ,drainAccCol) != 0)) ?  1: 0;


                int nodeA = this.sideA.index.indexOf( nodeNumberA );
                int nodeB = sideB.index.indexOf( nodeNumberB );

                // A node that is not marked adds 1 to count, as does a nonzero drain value. For
                // example, unmarked A, marked B and nonzero drain give count 2, so count ranges
                // from 0 to 3.
                keepNodeA =  (sideA.marked[nodeA] == false) ? 1 :0 ;
                keepNodeB =  (sideB.marked[nodeB] == false) ? 1: 0 ;

                int count = 0;
                if (keepNodeA > 0) count ++;
                if (keepNodeB > 0) count ++;
                if (keepFlux > 0) count ++ ;

                double xB = sideB.x[ nodeB ] ;
                double yB = sideB.y[ nodeB ];

                double xA = sideA.x[ nodeA ];
                double yA = sideA.y[ nodeA ];

                // midpoint between the two nodes and the vector from A to B
                double x = ( xB+xA)*.5;
                double y = ( yB+yA)*.5;
                double x2 = xB - xA;
                double y2 = yB - yA;

                // The 1e-20 keeps offset above zero. For example, A at (0,0) and B at (6,8) give
                // midpoint (3,4), offset 10 and angle atan2(8,6), about 0.927 rad; nearly
                // coincident nodes keep angle 0.
                double offset = Math.sqrt( x2 *x2 + y2*y2 + 1e-20 );

		        double angle = 0;
                if (offset > 0.00001) angle = Math.atan2( y2 ,x2);

                // Only cell numbers from 1 to 19 pass this check, matching the length-20 distance
                // arrays; only those cells update the extremes.
                int cellIndex = w.findCell( x , y, offset );
                boolean nodesOK = false;
                if (cellIndex >= 1 && cellIndex < minDist.length)
                {
                    nodesOK = true;
                    minDist[cellIndex] = Math.min( minDist[cellIndex] , offset);
                    maxDist[cellIndex] = Math.max( maxDist[cellIndex] , offset);
                }

                boolean thicknessOK = true;
                if (rainAccCol >= 0)
                {
                    // The value is read as an int and widened to float; rows at or below -200 are
                    // dropped unless verticalOnly is set.
                    float thickness = cellsData.getInt(row ,rainAccCol);
                    thicknessOK = thickness > -200;
                }

                // verticalOnly writes every pair whose nodes were both found, even when the cell
                // number is out of range.
                if (verticalOnly || (nodesOK && thicknessOK))
                {
                    int record = fields.addRow();

                    fields.set( record ,this.slotIndex,   row);
                    fields.set( record ,groupIndex,  count  );


                    fields.set( record ,rowIndex ,cellIndex );

                    // -9999.0F stays in the value column when the source has no rain column.
                    fields.set( record , valueIndex , -9999.0F );

                    if (rainAccCol >= 0)
                    {
                        fields.set( record ,valueIndex , cellsData.getFloat( (long) row , rainAccCol) );
                    }

                    fields.set( record ,this.distanceIndex, (float) offset );
                    fields.set( record ,angleIndex ,(float) angle);

                    fields.set( record, nodeAIndex,  nodeA);
                    fields.set( record, nodeBIndex,  nodeB);

                    // The casts truncate the midpoint toward zero.
                    fields.set( record ,xIndex,   (int) x);
                    fields.set( record ,yIndex,  (int) y);

                    // flush buffered rows to the output and report progress
                    if (fields.getRowCount() > 50000)
                    {
                        output.append( fields);
                        fields.clear( false);
                        // Progress is a percentage of source rows; for example, row 25000 of
                        // 100000 reports 25.
                        double frac = 100.0 * row / cellsData.getRowCount();
                        progress.setProgress( frac );
                    }

                }

            }

            }

        System.out.println( strings[4] + skippedNodeNotFound);

        int num = fields.getRowCount();

        if ( num > 0)
        {
            // Writes whatever is left after the last flush of more than 50000 rows.
            output.append( fields );
            fields.clear( false);
        }

        // The dataset is closed before it is reopened for reading.
        output.close( (Logger) null);

        // reopen the written file to read back its column indexes
        output = new FileDataset( kmlFile ,strings[12]);
        // From here on these indexes refer to columns of the written file rather than the buffer
        // table.
        rowIndex = output.getColumnIndex( strings[9]);
        colIndex = output.getColumnIndex( strings[7]);

        xIndex = output.getColumnIndex( strings[15]);
        yIndex = output.getColumnIndex( strings[8]);

        nodeAIndex = output.getColumnIndex( strings[2]);
        nodeBIndex = output.getColumnIndex( strings[16]);

        for ( int n = 1 ; n <= layerCount ; n ++)
        {
            String field = strings[3] + Integer.toString( n);
            layerValues[n] = output.getColumnIndex( field);
        }

        distanceIndex = output.getColumnIndex( strings[17]);
        angleIndex = output.getColumnIndex( strings[5]  );
        progress.setProgress( 0);
    } catch( Exception x)
    {
        ErrorLog.log( x);
    }

    }

static
{
// Fills ss slot by slot from 0 to 17. On each pass the chars of s are XORed with the five-char
// key, cycling with k % 5, then interned and stored at slot i. j starts at -1, so the default
// branch stores slot 0; each case then moves i and j on by one. Case 16 stores slot 17 and leaves
// the labelled loop, after which ss becomes strings.
String[] ss = new String[18];
String[] ss2 = ss;
int i = 0;
String s = "";
int j = -1;
decode:
do
{
  char ai[] = s.toCharArray();
  int k = 0;
  for(int l = ai.length; k < l; k++)
    ai[k] = (char)(ai[k] ^ "t\by@T".charAt(k % 5));

  String s1 = (new String(ai)).intern();
  switch(j)
  {
  default:
      ss2[i] = s1 ;
      ss2 = ss;
      i = 1;
      s = "";
      j = 0;
      break;
  case 0:
      ss2[i] = s1 ;
      ss2 = ss;
      i = 2;
      s = "";
      j = 1;
      break;
    case 1:
      ss2[i] = s1 ;
      ss2 = ss;
      i = 3;
      s = "";
      j = 2;
      break;
    case 2:
      ss2[i] = s1 ;
      ss2 = ss;
      i = 4;
      s = "";
      j = 3;
      break;
    case 3:
      ss2[i] = s1 ;
      ss2 = ss;
      i = 5;
      s = "";
      j = 4;
      break;
    case 4:
      ss2[i] = s1 ;
      ss2 = ss;
      i = 6;
      s = "";
      j = 5;
      break;
    case 5:
      ss2[i] = s1 ;
      ss2 = ss;
      i = 7;
      s = "";
      j = 6;
      break;
    case 6:
      ss2[i] = s1 ;
      ss2 = ss;
      i = 8;
      s = "";
      j = 7;
      break;
    case 7:
      ss2[i] = s1 ;
      ss2 = ss;
      i = 9;
      s = "";
      j = 8;
      break;
    case 8:
      ss2[i] = s1 ;
      ss2 = ss;
      i = 10;
      s = "";
      j = 9;
      break;
    case 9:
      ss2[i] = s1 ;
      ss2 = ss;
      i = 11;
      s = "";
      j = 10;
      break;
    case 10:
      ss2[i] = s1 ;
      ss2 = ss;
      i = 12;
      s = "";
      j = 11;
      break;
    case 11:
      ss2[i] = s1 ;
      ss2 = ss;
      i = 13;
      s = "";
      j = 12;
      break;
    case 12:
      ss2[i] = s1 ;
      ss2 = ss;
      i = 14;
      s = "";
      j = 13;
      break;
    case 13:
      ss2[i] = s1 ;
      ss2 = ss;
      i = 15;
      s = "";
      j = 14;
      break;
    case 14:
      ss2[i] = s1 ;
      ss2 = ss;
      i = 16;
      s = "";
      j = 15;
      break;
    case 15:
      ss2[i] = s1 ;
      ss2 = ss;
      i = 17;
      s = "";
      j = 16;
      break;
    case 16:
      ss2[i] = s1 ;
      break decode;

        }
    } while(true);
strings = ss;
   }
}
