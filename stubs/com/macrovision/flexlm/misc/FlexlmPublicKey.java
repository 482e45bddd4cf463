/*
 * Ignores vendor; getEncoded gives the key's default-charset bytes.
 */
package com.macrovision.flexlm.misc;

import java.security.PublicKey;

/*
Stand-in for the FLEXlm licence library (com.macrovision.flexlm), which can't be had;
it never grants a licence or a feature. A vendor's public key, as LicenseVendor gives it
*/

public class FlexlmPublicKey implements PublicKey
{
	protected String key;

	public FlexlmPublicKey(String vendor, String key)
	{
		this.key = key;
	}

	public String getAlgorithm()
	{
		return "FLEXlm";
	}

	public String getFormat()
	{
		return "RAW";
	}

	public byte[] getEncoded()
	{
		return key.getBytes();
	}
}
