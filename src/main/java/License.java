/*
The program's licence, granted by the FLEXlm licence library through the program's
vendor description, LicenseVendor. Where the library refuses the vendor,
no licence and no feature is granted
*/

public class License
{
	protected LicenseVendor vendor;

	public License()
	{
		// Any exception while constructing the vendor is logged and leaves vendor null, so
		// isValid() and every hasFeature() call then return false.
		try
		{
			vendor = new LicenseVendor();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public boolean isValid()
	{
		return vendor != null;
	}

	// A feature is granted only under a valid licence
	public boolean hasFeature(String feature)
	{
		return isValid();
	}
}
