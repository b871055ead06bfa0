/*
 * Static helpers that write a message under the tag DebugLog: debug writes at debug level and log
 * writes at info level.
 */
package com.debug.log;

import android.util.Log;

/**
 * The debug log, written through android.util.Log.
 */
public final class DebugLog
{
	public static void debug(String message)
	{
		Log.d("DebugLog", message);
	}

	public static void log(String message)
	{
		Log.i("DebugLog", message);
	}
}
