/*
 * Every construction throws FlexlmException, so no subclass instance ever exists.
 */
package com.macrovision.flexlm;

import java.security.PublicKey;

/*
Stand-in for the FLEXlm licence library (com.macrovision.flexlm), which can't be had.
It never grants a licence or a feature: no vendor description can be registered
with it, so every licence built on one is refused. Only the members LicenseVendor uses
*/

public abstract class VendorInfo
{
	public VendorInfo() throws FlexlmException
	{
		throw new FlexlmException("no licence library: no licence is granted");
	}

	public abstract String getVendorName();

	public abstract int[] getEncryptionSeeds();

	public abstract int[] getVendorKeys();

	public abstract int[] getCroKeys();

	public abstract int getDefaultStrength();

	public abstract PublicKey getPublicKey(int level);
}
