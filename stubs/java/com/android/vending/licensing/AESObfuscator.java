/*
 * Ignores its arguments; no key is derived.
 */
package com.android.vending.licensing;

/**
 * Stand-in for the licensing library's obfuscator of cached licence data (the library is not
 * served here). The stand-in policy caches nothing, so there is nothing to obfuscate.
 */
public class AESObfuscator
{
	public AESObfuscator(byte[] salt, String applicationId, String deviceId)
	{
	}
}
