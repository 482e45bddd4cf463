package com.macrovision.flexlm;

/*
Stand-in for the FLEXlm licence library (com.macrovision.flexlm), which can't be had;
it never grants a licence or a feature. LicenseVendor only implements this interface
*/

public interface FlexlmConstants
{
}
