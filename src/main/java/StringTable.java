/**
 * Exposes a fixed set of public constant labels, each produced once by the static block from a
 * stored literal through decode. Every label is assigned exactly once, and because each decode
 * call is independent, the non-alphabetical assignment order has no effect on the results.
 */
public class StringTable
{
	public static final String labelA;
	public static final String labelB;
	public static final String labelC;
	public static final String labelD;
	public static final String labelE;
	public static final String labelF;
	public static final String labelG;
	public static final String labelH;
	public static final String labelI;
	public static final String labelJ;
	public static final String labelK;
	public static final String labelL;
	public static final String labelM;
	public static final String labelN;
	public static final String labelO;
	public static final String labelP;
	public static final String labelQ;
	public static final String labelR;
	public static final String labelS;

	static
	{
		labelB = decode("");
		labelR = decode("");
		labelL = decode("");
		labelI = decode("");
		labelS = decode("");
		labelA = decode("");
		labelG = decode("");
		labelK = decode("");
		labelE = decode("");
		labelM = decode("");
		labelH = decode("");
		labelN = decode("");
		labelQ = decode("");
		labelD = decode("");
		labelF = decode("");
		labelC = decode("");
		labelJ = decode("");
		labelO = decode("");
		labelP = decode("");
	}

	// reverses the rotating XOR applied to the stored literals
	private static String decode(String encoded)
	{
		// Each character is XORed with a key picked by its position modulo 5, cycling through 121,
		// 43, 124, 57 and 25. The result is interned, so equal labels share one instance.
		char[] chars = encoded.toCharArray();
		for (int idx = 0; idx < chars.length; idx++)
		{
			int key;
			switch (idx % 5)
			{
				case 0:
					key = 121;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 124;
					break;
				case 3:
					key = 57;
					break;
				default:
					key = 25;
					break;
			}
			chars[idx] = (char) (chars[idx] ^ key);
		}
		return new String(chars).intern();
	}

}
