/*
 * Unlike the library, the policy and public key are ignored here.
 */
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the licensing library's checker and the licence server behind it, which can't be
 * had here. This server always refuses: every check ends in dontAllow(), delivered later on the
 * main thread as a server's answer would be.
 */
public class LicenseChecker
{
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey)
	{
	}

	public synchronized void checkAccess(final LicenseCheckerCallback callback)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				callback.dontAllow();
			}
		});
	}
}
