/*
 * Carries only a message.
 */
package com.macrovision.flexlm;

/*
Stand-in for the FLEXlm licence library (com.macrovision.flexlm), which can't be had;
it never grants a licence or a feature. The licence library's refusal
*/

public class FlexlmException extends Exception
{
	public FlexlmException(String message)
	{
		super(message);
	}
}
