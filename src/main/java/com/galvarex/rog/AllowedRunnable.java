/*
 * Posted after a successful license check; when run it turns rendering on, marks the activity
 * licensed and clears its pending-check flag.
 */
package com.galvarex.rog;

// Access granted to account
final class AllowedRunnable
    implements Runnable
{
    private LicenseCallback callback;

    AllowedRunnable
        (
            LicenseCallback callback
        )
    {
        this.callback = callback;
    }

    public final void run()
    {
        this.callback.activity.setRendering(true);
        this.callback.activity.licensed = true;
        this.callback.activity.checkPending = false;
    }
}
