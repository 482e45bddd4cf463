public class DualTableReader
{
	AppFlags 	source;

	DataTable	primary;		// Primary table from the source.
	DataTable	secondary;		// Secondary table from the source.

	String		key;						// A column name looked up in both tables.
	int			secondaryIndex		= -1;	// An index into the 'secondary' table of data. Might be -1 for an invalid reference
	int			primaryIndex		= -1;	// An index into the 'primary' table of data. Might be -1 for an invalid reference
	int			secondaryAltIndex	= -1;	// An index into the 'secondary' table of data. Might be -1 for an invalid reference
	int			primaryAltIndex		= -1;	// An index into the 'primary' table of data. Might be -1 for an invalid reference

	private final static String[] strings = decode( new String[] { "", "", "", "", "", "", "", "", "", ""}, new int[] { 40, 116, 7, 69, 101});


	// Reverses the XOR masking applied to the embedded text.
	private static String[] decode( String[] p_encoded, int[] p_key)
	{
		String[] decoded = new String[ p_encoded.length];

		for ( int i = 0; i < p_encoded.length; i++)
		{
			char[] chars = p_encoded[ i].toCharArray();

			for ( int j = 0; j < chars.length; j++)
			{
				chars[ j] = (char) ( chars[ j] ^ p_key[ j % p_key.length]);
			}

			decoded[ i] = new String( chars).intern();
		}

		return ( decoded);
	}	// decode()


	public DualTableReader( AppFlags p_source)
	{
		super();

		try
		{
			source		= p_source;
			primary		= source.getPrimaryTable();
			secondary	= source.getSecondaryTable();

			key	= strings[ 2];

			if ( secondary != null && primary != null)
			{
				if ( secondary.hasColumn( key))
				{
					secondaryIndex = secondary.getColumnIndex( key);
				}

				if ( primary.hasColumn( key))
				{
					primaryIndex = primary.getColumnIndex( key);
				}


				if ( secondary.hasColumn( strings[ 1]) )
				{
					secondaryAltIndex = secondary.getColumnIndex( strings[ 1]);
				}


				if ( primary.hasColumn( strings[ 0]) )
				{
					primaryAltIndex = primary.getColumnIndex( strings[ 0]);
				}
			}
		}
		catch ( Exception ex)
		{
			ErrorLog.log( ex);
		}
	}	// DualTableReader()


	@Override
	public String toString()
	{
		String		triplet			= strings[ 5];
		String		primaryKey		= "";
		String		secondaryKey	= "";
		double		value;
		int			iValue;

		try
		{
			Position pos = source.getPosition();

			if ( pos.useSecondary == true)
			{
				int rowCount	= source.getSecondaryRowCount();

				if ( pos.index >= 0 && pos.index < rowCount)
				{
					value = readSecondaryDouble( pos.index);

					iValue			= readSecondaryInt( pos.index);
					secondaryKey	= String.format( strings[ 4], value);

					triplet = strings[ 8] + secondaryKey + strings[ 9] + Integer.toString( iValue);
				}
			}
			else
			{
				int rowCount	= source.getPrimaryRowCount();

				if ( pos.index >= 0 && pos.index < rowCount)
				{
					value = readPrimaryDouble( pos.index);

					iValue		= readPrimaryInt( pos.index);
					primaryKey	= String.format( strings[ 4], value);
					triplet		= strings[ 3] + primaryKey + strings[ 6] + Integer.toString( iValue);
				}
			}
		}
		catch ( Exception ex)
		{
			ErrorLog.log( ex);
			return ( strings[ 7]);
		}

		return ( triplet);
	}	// toString()


	public int readSecondaryInt( int index)
		throws Exception
	{
		int value = 0;

		if ( secondaryAltIndex >= 0)
		{
			value = secondary.getInt( index, secondaryAltIndex);
		}

		return ( value);
	}	// readSecondaryInt()


	public double readSecondaryDouble( int index)
		throws Exception
	{
		double value = 0.0d;

		if ( secondaryIndex >= 0)
		{
			value = secondary.getDouble( index, secondaryIndex);
		}

		return ( value);
	}	// readSecondaryDouble()


	public int readPrimaryInt( int index)
		throws Exception
	{
		int value = 0;

		if ( primaryAltIndex >= 0)
		{
			value = primary.getInt( index, primaryAltIndex);
		}

		return ( value);
	}	// readPrimaryInt()


	public double readPrimaryDouble( int index)
		throws Exception
	{
		double value = 0.0d;

		if ( primaryIndex >= 0)
		{
			value = primary.getDouble( index, primaryIndex);
		}

		return ( value);
	}	// readPrimaryDouble()
}	// class: DualTableReader
