/**
 * Tracks the smallest and largest int seen so far, and uses an initialized flag to tell an empty
 * range from one holding values. Values enter through include, which includeAll and mergeFrom both
 * build on. getMin, getMax and getRange throw while the range is empty, and isWithin returns false
 * instead. reset only clears the flag, and the next include overwrites the stale bounds.
 */
public class IntRange
{
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	// PUBLIC METHODS

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------
	// reset
	// 		Resets the data back to empty
	public void reset()
	{
		// minValue and maxValue are left as they were, but every reader checks the flag first, so
		// the old values are ignored.
		this.initialized = false;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------
	// isInitialized
	// 		whether any value has been included
	public boolean isInitialized()
	{
		return this.initialized;
	}
	
	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------
	// getRange
	// 		get the range, the difference between min and max
	public int getRange() throws Exception
	{
		try
		{
			if (!this.initialized) throw new Exception(IntRange.emptyMessage);
			// This is plain int subtraction, so a range wider than Integer.MAX_VALUE wraps to a
			// negative result. For example, a minimum of Integer.MIN_VALUE and a maximum of 1 give
			// a negative range.
			return this.maxValue - this.minValue;
		}
		catch (Exception ex)
		{
			// Rethrows the same exception unchanged, so the caller sees the empty-range message.
			throw ex;
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------
	// getMin
	// 		get the minimum value
	public int getMin() throws Exception
	{
		try
		{
			if (!this.initialized) throw new Exception(IntRange.emptyMessage);
			return this.minValue;
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------
	// getMax
	// 		get the maximum value
	public int getMax() throws Exception
	{
		try
		{
			if (!this.initialized) throw new Exception(IntRange.emptyMessage);
			return this.maxValue;
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}
	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------
	// isWithin
	// 		Returns false if input lies outside minValue and maxValue
	public boolean isWithin(int input)
	{
		if (!this.initialized) return false;
		// Both bounds are inclusive. For a range of 2 to 5, the input 5 returns true and 6 returns
		// false.
		if (input < this.minValue) return false;
		if (input > this.maxValue) return false;
		return true;
	}
	
	
	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------
	// mergeFrom
	// 		Widens this range to cover the input range
	public void mergeFrom(IntRange input)
	{
		try
		{
			if (input == null) return;
			// An empty or null input leaves this range untouched, even if this range is itself
			// empty.
			if (!input.isInitialized()) return;
			
			// The getters cannot throw here because input was checked as initialized above. The
			// catch below only prints an exception.
			this.include(input.getMax());
			this.include(input.getMin());
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------
	// includeAll
	// 		Widens this range to cover all values
	public void includeAll(int[] values)
	{
		try
		{
			if (values == null) return;
			if (values.length< 1) return;
			// Including the first element initializes the range if it was empty, so the loop can
			// compare against real bounds. The loop restarts at index 0, which reapplies values[0]
			// without changing the result. For example, {4, -1, 9} gives min -1 and max 9.
			this.include(values[0]);
		
			for (int idx = 0; idx < values.length; idx++)
			{
				this.minValue = Math.min(this.minValue, values[idx]);
				this.maxValue = Math.max(this.maxValue, values[idx]);
			}
		} catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------
	// include
	// 		Checks if in input is more extreme than any value
	public void include(int input)
	{
		// Once initialized, the bounds only ever widen. For example, bounds of 3 to 7 given 10
		// become 3 to 10.
		if (this.initialized)
		{
			this.minValue = Math.min(this.minValue, input);
			this.maxValue = Math.max(this.maxValue, input);

		} else
		{
			// The first value becomes both bounds, so the range is 0.
			this.minValue = input;
			this.maxValue = input;
		}
		this.initialized = true;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------------------
	// PROTECTED FIELDS

	protected boolean initialized = false;
	/**
	 * minValue and maxValue hold meaningful values only while initialized is true.
	 */
	protected int minValue = 0;
	protected int maxValue = 0;
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	// PRIVATE FIELDS
	private static final String emptyMessage = decode("");

	// reverses the rotating XOR applied to the stored literal
	private static String decode(String encoded)
	{
		// Each character is XORed with a key picked by its position modulo 5, cycling through 20,
		// 2, 55, 8 and 20.
		char[] chars = encoded.toCharArray();
		for (int idx = 0; idx < chars.length; idx++)
		{
			int key;
			switch (idx % 5)
			{
				case 0:
					key = 20;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 20;
					break;
			}
			chars[idx] = (char) (chars[idx] ^ key);
		}
		return new String(chars).intern();
	}
}
