package com.a.a;

import android.util.Log;

/**
 * Stand-in for an outside logging class that the code names under an obfuscated name: b(String)
 * writes one line to the log.
 */
public final class a
{
	public static void b(String message)
	{
		Log.d("a", message);
	}
}
