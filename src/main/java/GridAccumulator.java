/**
 * Genera e mantiene una griglia uniforme. Per ogni cella della griglia viene accumulato il numero di
 * record che cadono nell'area della cella e alcune somme di attributi numerici. La griglia può poi calcolare
 * per ogni cella parametri di regressione lineare a partire dagli attributi accumulati. Successivamente all'accumulo
 * dei punti nella griglia, è possibile interpolare i valori di regressione nelle celle vuote.
 */

public class GridAccumulator extends GridBase {

    // MAXIMUM COUNT ------------------------------------

    protected int maxCount = 0;


    // COUNTS ------------------------------------

    /**
     * Valori accumulati dei conteggi. counts[row][col] restituisce il conteggio per la cella (row,col).
     * Consultabile a partire della classe derivata.
     */
    public int[][] counts = null;


    // STATISTICAL SUMS ------------------------------------

    /**
     * Somme degli attributi peso. sumWeights[row][col] restituisce la serie nella cella (row,col).
     * Consultabile a partire della classe derivata.
     */
    public float[][] sumWeights = null;

    /**
     * Somme dei quadrati degli attributi peso. sumWeightSquares[row][col] restituisce la serie nella cella (row,col).
     * Consultabile a partire della classe derivata.
     */
    public float[][] sumWeightSquares = null;

    /**
     * Valori accumulati dei prodotti degli attributi peso x y. sumCrossProducts[row][col] restituisce la serie
     * nella cella (row,col). Consultabile a partire della classe derivata.
     */
    public float[][] sumCrossProducts = null;

    /**
     * Somme degli attributi y. sumY[row][col] restituisce la serie nella cella (row,col).
     * Consultabile a partire della classe derivata.
     */
    public float[][] sumY = null;


    // COEFFICIENTS ------------------------------------

    /**
     * Pesi delle celle: il conteggio per le celle calcolate, la somma dei pesi dei vicini per le celle interpolate.
     */
    public float[][] weights = null;

    /**
     * Coefficiente angolare della regressione. slope[row][col] restituisce il coefficiente nella cella (row,col).
     * Consultabile a partire della classe derivata.
     */
    public float[][] slope = null;

    /**
     * Intercetta della regressione. intercept[row][col] restituisce l'intercetta nella cella (row,col).
     * Consultabile a partire della classe derivata.
     */
    public float[][] intercept = null;

    /**
     * Valori booleani di true se la cella è piena (contiene coefficienti calcolati o interpolati).
     */
    public boolean[][] filled = null;


    // UTILITIES ------------------------------------

    /**
     * Massimo grado dell'area considerata intorno a ciascuna cella durante l'accumulo (da 0 a 10).
     */
    protected int maxDegree = 0;


    // INIZIALIZATION  ------------------------------------

    /**
     * Costruisce e inizializza la griglia.
     * @param xa bound point.
     * @param ya bound point.
     * @param xb bound point.
     * @param yb bound point.
     * @param rows numero di righe.
     * @param cols numero di colonne .
     * @param maxDegree Massimo grado .
     */
    public GridAccumulator(double xa, double ya, double xb, double yb, int rows, int cols, int maxDegree) throws Exception {

        try {
            // initializes grid extents
            initGrid(xa, ya, xb, yb, rows, cols);

            // manages parameters
            this.maxDegree = maxDegree;
            this.maxDegree = Math.max(this.maxDegree, 0);
            this.maxDegree = Math.min(this.maxDegree, 10);


        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }


    // PUBLIC INTERFACE ------------------------------------

    /**
     *	Calculates all regression coefficients and infill empty bins based on valid adjacent bins.
     */
    public void computeCoefficients() throws Exception {

        try {
            int i, j, m;

            // computes all the regression bins

            int n = 0;
            for (i = 0; i < rows; i++) {
                for (j = 0; j < cols; j++) {
                    filled[i][j] = false;
                    m = counts[i][j];

                    if (m >= 6) {

                        ++n;    // counts valid cells

                        double mSwx = sumWeights[i][j];
                        double mSwx2 = sumWeightSquares[i][j];
                        double mSwxy = sumCrossProducts[i][j];
                        double mSy = sumY[i][j];

                        weights[i][j] = m;
                        filled[i][j] = true;

                        double den = (m * mSwx2 - mSwx * mSwx);

                        if (Math.abs(den) > 0.00001) {

                            // linear calculation
                            slope[i][j] = (float)((m * mSwxy - mSwx * mSy) / den);
                            intercept[i][j] = (float)((mSy * mSwx2 - mSwx * mSwxy) / den);

                        }
                    }
                }
            }

            // infills bins with missing values, starting from full cells.
            if (n >= 1) {

                int maxIter = 1;
                boolean  allFilled = false;
                int degree;

                // Leading rounds
                for (int iter = 0; (!allFilled) && (iter < maxIter); iter++) {
                    allFilled = true;

                    for (i = 0; i < rows; i++) {
                        for (j = 0; j < cols; j++) {

                            if ( !filled[i][j] ) {

                                // for each open circular area
                                float nwx = 0;
                                float nwy = 0;
                                float nw = 1.0E-40f; // almost zero, but not zero

                                int stepGy;
                                int stepGx = 0;

                                m = 0;
                                for (degree = 4; degree <= 4; degree++) {

                                    int minI = minRow( i, degree );
                                    int maxI = maxRow( i, degree );
                                    int minJ = minCol( j, degree );
                                    int maxJ = maxCol( j, degree );
                                    //Non iteriamo solo i perimetri ma i quadrati interi.
                                    for (int vi = minI; vi <= maxI; vi++) {
                                        for (int vj = minJ; vj <= maxJ; vj++) {

                                            if (filled[vi][vj]) {
                                                ++m;
                                                stepGy = i - vi;
                                                stepGx = j - vj;
                                                // inverse squared distance weighted average
                                                float delta = (float) (1.0 / (1.0 + (stepGy * stepGy) + (stepGx * stepGx)));
                                                float incwy = delta * weights[vi][vj];
                                                nwx += incwy * slope[vi][vj];
                                                nwy += incwy * intercept[vi][vj];
                                                nw += incwy;

                                            }
                                        }
                                    }
                                    if (m >= 1) break;
                                }
                                // fills the current cell, if we have found at least one neighbour cell
                                if (m >= 1) {
                                    filled[i][j] = true;
                                    weights[i][j] = nw;
                                    slope[i][j] = nwx / nw;
                                    intercept[i][j] = nwy / nw;
                                    allFilled = false;
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }

    }


    /**
     * Aggiorna i dati statistici partendo da un punto specificato.
     *
     * @param x coordinata x.
     * @param y0 coordinata y.
     * @param weight valore dell'attributo peso.
     * @param z0 valore dell'attributo y.
     */
    public void accumulate( double  x, double  y0, float weight, float z0) throws Exception {
        try {
            // gets the cell coordinates of the input data
            locateCell(x, y0);

            // computes the extents of the affected cell area
            // it uses the maximum degree used and the bounds at each degree
            int minI = minRow( cellRow, maxDegree );
            int maxI = maxRow( cellRow, maxDegree );
            int minJ = minCol( cellCol, maxDegree );
            int maxJ = maxCol( cellCol, maxDegree );

            // accumulates values
            for (int i = minI; i <= maxI; i++) {
                for (int colJ = minJ; colJ <= maxJ; colJ++) {
                    ++counts[i][colJ];
                    maxCount = Math.max( maxCount, counts[i][colJ] );
                    sumWeights[i][colJ] += weight;
                    sumWeightSquares[i][colJ] += (weight * weight);
                    sumCrossProducts[i][colJ] += (weight * z0);
                    sumY[i][colJ] += z0;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }


    // PRIVATE MEMBERS ------------------------------------

    protected void initGrid(double xa, double ya, double xb, double yb, int rows, int cols) throws Exception {
        try {
            // grid extents and size
            this.xa = xa;
            this.ya = ya;
            this.xb = xb;
            this.yb = yb;
            this.rows = rows;
            this.cols = cols;

            // limits
            long totCells = ((long)rows) * cols;

            if (totCells < 1)
                throw new Exception(strings[0]);
            else if (totCells >= 50000000)
                throw new Exception(strings[1]);


            // cell value accumulators
            counts = new int[rows][cols];

            sumWeights = new float[rows][cols];
            sumWeightSquares = new float[rows][cols];

            sumCrossProducts = new float[rows][cols];

            sumY = new float[rows][cols];

            weights = new float[rows][cols];

            slope = new float[rows][cols];
            intercept = new float[rows][cols];

            filled = new boolean[rows][cols];



            // initialization of grid elements

            for (int i = 0; i < this.rows; i++) {
                for (int j = 0; j < this.cols; j++) {

                    filled[i][j] = false;
                    counts[i][j] = 0;
                    sumWeights[i][j] = 1.0E-40f;
                    sumWeightSquares[i][j] = 1.0E-40f;
                    sumCrossProducts[i][j] = 1.0E-40f;
                    weights[i][j] = 1.0E-40f;
                    sumY[i][j] = 1.0E-40f;
                }
            }

        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }

    }


    private static final String[] strings = decode( new String [] { "", "" } );

    // decodes the XOR-protected message strings
    private static String[] decode( String[] encoded ) {
        String[] decoded = new String[encoded.length];
        for (int idx = 0; idx < encoded.length; idx++) {
            char[] chars = encoded[idx].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 100;
                        break;
                    case 1:
                        key = 116;
                        break;
                    case 2:
                        key = 79;
                        break;
                    case 3:
                        key = 3;
                        break;
                    default:
                        key = 6;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[idx] = new String(chars).intern();
        }
        return decoded;
    }

}
