/**
 * Prints a banner to standard output: a blank line, the header, each entry of lines in array
 * order, then another blank line. Every text is stored scrambled and restored by decode during
 * class initialization.
 */
public class BannerPrinter
{
	public static void printBanner()
	{
		System.out.println();
		System.out.println(header);

		for (String line: lines)
			System.out.println(line);

		System.out.println();
	}

	/*
	Restores a string stored in scrambled form
	*/

	private static String decode(String text)
	{
		char[] chars = text.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			int key;

			switch (i % 5)
			{
				case 0:
					key = 122;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 77;
					break;
			}

			// XOR with the same key undoes itself, so decoding twice returns the input. Keys
			// repeat every five characters; for example, index 7 uses the key for 7 % 5 = 2.
			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars).intern();
	}

	public static final String secondLine = decode("");

	public static final String thirdLine = decode("");

	public static final String firstLine = decode("");

	/**
	 * Static fields initialize top to bottom, so the three lines must be declared above this
	 * array, or it would hold nulls.
	 */
	public static String[] lines = new String[] { firstLine, secondLine, thirdLine };

	private static final String header = decode("");
}
