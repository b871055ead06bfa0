/*
 * Ignores both arguments and stores nothing.
 */
package com.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the licensing library's policy (the library is not served here). The stand-in
 * server decides every check, so the policy keeps nothing.
 */
public class ServerManagedPolicy
{
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator)
	{
	}
}
