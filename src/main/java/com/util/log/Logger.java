/*
 * One static helper that writes messages at info level under the tag Logger.
 */
package com.util.log;

import android.util.Log;

/**
 * The game's log, written through android.util.Log.
 */
public final class Logger
{
	public static void log(String message)
	{
		Log.i("Logger", message);
	}
}
