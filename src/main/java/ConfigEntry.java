/**
 * Holds one configuration entry's settings and lays it out as a fixed-column text record through
 * writeRecord, with toString giving a short formatted label. Its text comes from a static label
 * table that decodeAll builds once, when the class is initialized. Because that happens before any
 * instance exists, the defaults for name and code can already read from the table.
 */
public class ConfigEntry
{
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	// PUBLIC FIELDS
	public int index = 0; // zero based, written one based by writeRecord

	public ColumnType numberType = ColumnType.Int;
	public EntryReadMode	mode = EntryReadMode.None;
	public int offset = 0;
	/**
	 * name and code both default to the label that toString also returns when formatting fails.
	 */
	public String name = fieldLabels[1];
	public String code = fieldLabels[1];
	public ColumnType storageType = ColumnType.Int;
	public int precision = 0;
	public ColumnType format = ColumnType.Int;
	public boolean flagged = false;
	public boolean enabled = true;

	public double weight;

	//----------------------------------------------------------------------------------------------------------------------------------------------------
	// PROTECTED FIELDS
	protected String note = "";
	protected String remark = "";

	//----------------------------------------------------------------------------------------------------------------------------------------------------
	// PUBLIC METHODS
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	// writeRecord
	//       write a single record to the txt version of the input
	public void writeRecord(byte[] data, int recordStart)
	{
		try
		{
			// Blanks a 40-byte window first, so any column not filled by the writes below stays a
			// space.
			for (int idx = 0; idx < 40; idx++)
			{
				data[recordStart + idx] = ConfigEntry.space;
			}

			String num;
			String text = this.name;

			// substitute replacement labels for certain names
			if (this.name.equalsIgnoreCase(fieldLabels[5])) text = fieldLabels[13];
			if (this.name.equalsIgnoreCase(fieldLabels[11])) text = fieldLabels[10];
			if (this.name.equalsIgnoreCase(fieldLabels[7])) text = fieldLabels[2];
			if (this.name.equalsIgnoreCase(fieldLabels[8])) text = fieldLabels[3];

			// The name starts at offset 0 of the record.
			byte[] ar = text.getBytes();
			for (int idx = 0; idx < ar.length; idx++)
				data[recordStart + idx] = ar[idx];
			// The name column spans offsets 0 to 3, and offset 3 is forced to a space. Only up to
			// three name bytes stay visible, and the code then starts at offset 4.
			recordStart += 4;
			data[recordStart - 1] = ConfigEntry.space;


			ar = this.code.getBytes();
			for (int idx = 0; idx < ar.length; idx++)
				data[recordStart + idx] = ar[idx];
			// The code column runs from offset 4 to 25, and offset 25 is forced to a space, so the
			// code keeps at most 21 visible bytes.
			recordStart += 22;
			data[recordStart - 1] = ConfigEntry.space;

			// The index is written one based at offset 26. For example, index 0 is written as "1".
			num = Integer.toString(this.index + 1);
			ar = num.getBytes();

			for (int idx = 0; idx < ar.length; idx++)
				data[recordStart + idx] = ar[idx];
			// The type column starts at offset 31.
			recordStart += 5;

			// the index text is written again when no type label matches
			text = num;
			// numberType holds a single value, so at most one of these checks matches.
			if (this.numberType == ColumnType.Int) text = fieldLabels[12];
			if (this.numberType == ColumnType.Float) text = fieldLabels[9];
			if (this.numberType == ColumnType.Short) text = fieldLabels[6];
			if (this.numberType == ColumnType.FloatIBM) text = fieldLabels[4];

			ar = text.getBytes();
			for (int idx = 0; idx < ar.length; idx++)
				data[recordStart + idx] = ar[idx];

		}
		catch (Exception ex)
		{
			// Any exception, for example a write past the end of data, is printed and swallowed,
			// and bytes already written are left in place.
			ex.printStackTrace();

		}
	}

	@Override
	public String toString()
	{
		try
		{
			// fieldLabels[0] is used as the format pattern, with name and code as its two
			// arguments.
			return String.format(fieldLabels[0], this.name, this.code);
		}
		catch (Exception ex)
		{
			return fieldLabels[1];
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------
	// PRIVATE FIELDS
	private static final String[] fieldLabels = decodeAll(new String[]
	{
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			""
	});
		
	private static final byte space = ' ';

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------
	// decodeAll
	// 		reverses the rotating XOR applied to the stored label literals
	private static String[] decodeAll(String[] encoded)
	{
		// Each character is XORed with a key picked by its position modulo 5, cycling through 16,
		// 42, 65, 57 and 13. For example, position 7 gives 7 % 5 = 2, so key 65. XOR undoes
		// itself, so applying the same cycle restores the stored text.
		String[] decoded = new String[encoded.length];
		for (int entry = 0; entry < encoded.length; entry++)
		{
			char[] chars = encoded[entry].toCharArray();
			for (int idx = 0; idx < chars.length; idx++)
			{
				int key;
				switch (idx % 5)
				{
					case 0:
						key = 16;
						break;
					case 1:
						key = 42;
						break;
					case 2:
						key = 65;
						break;
					case 3:
						key = 57;
						break;
					default:
						key = 13;
						break;
				}
				chars[idx] = (char) (chars[idx] ^ key);
			}
			decoded[entry] = new String(chars).intern();
		}
		return decoded;
	}
}
