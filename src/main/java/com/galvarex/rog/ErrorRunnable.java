/*
 * Posted on a license error; makes the same state changes as a denial, so rendering stops and a
 * later touch retries, but the caller shows no dialog.
 */
package com.galvarex.rog;

// Error checking the account
final class ErrorRunnable
    implements Runnable
{
    private LicenseCallback callback;

    ErrorRunnable
        (
            LicenseCallback callback
        )
    {
        this.callback = callback;
    }

    public final void run()
    {
        this.callback.activity.checkPending = false;
        this.callback.activity.licensed = false;
        this.callback.activity.setRendering(false);
    }
}
