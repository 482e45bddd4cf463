/**
 * Solves a linear system mtx·x = rhs with at most four conjugate-gradient iterations, in double
 * and float versions, plus plain mean helpers. Each iteration takes the step length from the
 * residual norm over zᵀAz, advances the estimate x and residual y, forms the next direction from
 * the ratio of new to old residual norms, then shifts the new vectors into the _0 slots. Errors
 * are logged and give null or -1.
 */
public class Statistics {

	private final static String[] debugLabels = {
		"",
		"",
		"",
		""};
	
	//no boundary check
	public static Matrix conjugateGradient(Matrix mtx, Matrix rhs) {
		try {
			
			int ord = mtx.columns;
			int deg = rhs.rows;
			
			Matrix x_0, x_1, y_0, y_1, z_0, z_1, t, az_0, az_1;
			
			x_0 = new Matrix(ord, 1);
			x_1 = new Matrix(ord, 1);
			y_0 = new Matrix(ord, 1);
			y_1 = new Matrix(ord, 1);
			z_0 = new Matrix(ord, 1);
			z_1 = new Matrix(ord, 1);
			t = new Matrix(1, ord);
			az_0 = new Matrix(deg, 1);
			az_1 = new Matrix(deg, 1);
			t = new Matrix(ord, 1);
			
			//init vars
			for(int i=0; i < ord; i++) x_0.data[i][0] = 0;
			y_0 = Matrix.copy(rhs);
			z_0 = Matrix.copy(y_0);
			az_0 = mtx.multiply(z_0);
			
			//iterate (four conjugate-gradient steps, none once the residual is zero)
			double curDiff = 0, oldDiff = 0;
			
			for(int i = 0; i < 4; i++) {
				
				// If rhs is zero from the start, the loop stops at once and the x_1 allocated
				// above is returned unchanged.
				if (y_0.squaredNorm() == 0) break;
				t = z_0.transpose().multiply(az_0);
				// Step length alpha = yᵀy / zᵀAz, with t holding the 1×1 product; for y = z =
				// (1,0) and mtx the identity, alpha = 1/1 = 1.
				double dynSS = (y_0.squaredNorm() / t.data[0][0]);
				
				x_1 = x_0.plusScaled(z_0, dynSS);
				Statistics.average(x_1.transpose().data[0]);
				
				y_1 = y_0.minusScaled(az_0, dynSS);
				Statistics.average(y_1.transpose().data[0]);
				
				// New direction = y_1 + beta·z_0 with beta = |y_1|² / |y_0|²; y_0 still holds the
				// previous residual here, so this must come before the shift below.
				t = y_1.plusScaled(z_0, (y_1.squaredNorm() / y_0.squaredNorm()));
				az_1 = mtx.multiply(t);
				
				// After the loop x_1 is the latest estimate.
				x_0 = Matrix.copy(x_1);
				y_0 = Matrix.copy(y_1);
				z_0 = Matrix.copy(t);
				az_0 = Matrix.copy(az_1);
				
				}			
			
			return x_1;
			
		} catch(Exception exc) {
			ErrorLog.log(exc);
			return null;
		}
	}
	
	
	//no boundary check
	public static FloatMatrix floatConjugateGradient(FloatMatrix mtx, FloatMatrix rhs) {
		try {
			int ord = mtx.columns;
			int deg = rhs.rows;
			
			FloatMatrix x_0, x_1, y_0, y_1, z_0, t, az_0, az_1;
			
			x_0 = new FloatMatrix(ord, 1);
			x_1 = new FloatMatrix(ord, 1);
			
			//init vars
			y_0 = FloatMatrix.copy(rhs);
			z_0 = FloatMatrix.copy(y_0);
			az_0 = mtx.multiply(z_0);
			
			//iterate (four conjugate-gradient steps)
			float curDiff = 0, oldDiff = 0;
			// Same iteration as conjugateGradient but without the zero-residual exit, printing
			// each step's means of x and y and their ratio.
			for(int i = 0; i < 4; i++) {
				
				t = z_0.transpose().multiply(az_0);
				float dynSS = (y_0.squaredNorm() / t.data[0][0]);
				
				x_1 = x_0.plusScaled(z_0, dynSS);
				float x = floatAverage(x_1.transpose().data[0]);
				
				y_1 = y_0.minusScaled(az_0, dynSS);
				double y = floatAverage(y_1.transpose().data[0]);
				
				System.out.println(debugLabels[3] + i + "");
				System.out.println(debugLabels[0] + x + 
						debugLabels[2] + y + 
						debugLabels[1] + y/x);
				
				t = y_1.plusScaled(z_0, (y_1.squaredNorm() / y_0.squaredNorm()));
				az_1 = mtx.multiply(t);
				
				x_0 = FloatMatrix.copy(x_1);
				y_0 = FloatMatrix.copy(y_1);
				z_0 = FloatMatrix.copy(t);
				az_0 = FloatMatrix.copy(az_1);
				}			
			
			return x_1;
			} catch(Exception exc) {
				ErrorLog.log(exc);
				return null;
			}
	}
	
	/**
	 * An empty array gives 0.0/0, which is NaN rather than an exception, so -1 comes only from
	 * failures such as a null array.
	 */
	public static double average(double[] arr) {
		try {
			double ave = 0;
			for(int i = 0, len = arr.length; i < len; i++) {
				ave += arr[i];
				}
			ave /= (double)(arr.length);
			return ave;
			} catch(Exception exc) {
				ErrorLog.log(exc);
				return -1;
			}
		}
	
	
	/**
	 * Float counterpart of average with the same empty and null behaviour.
	 */
	public static float floatAverage(float[] arr) {
		try {
			float ave = 0;
			for(int i = 0, len = arr.length; i < len; i++) {
				ave += arr[i];
				}
			ave /= (float)(arr.length);
			return ave;
			} catch(Exception exc) {
				ErrorLog.log(exc);
				return -1;
			}
		}
	
	
	}
