/*
 * Posted on a denied license check: clears the pending flag and licensed, then stops rendering, so
 * the next screen touch starts a new check.
 */
package com.galvarex.rog;

// Access not granted to account
final class DeniedRunnable
    implements Runnable
{
    private LicenseCallback callback;

    DeniedRunnable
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
