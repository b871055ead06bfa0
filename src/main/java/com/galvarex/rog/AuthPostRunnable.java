/*
 * Runs on the main-looper handler and starts Facebook authorisation on the owner's activity with
 * publish permissions, request code -1 and an AuthCallback.
 */
package com.galvarex.rog;

// Runs the Facebook authorisation on the main thread
final class AuthPostRunnable
    implements Runnable
{
    private AuthRunnable task;

    AuthPostRunnable
        (
            AuthRunnable task
        )
    {
        this.task = task;
    }

    public final void run()
    {
        this.task.owner.facebook.authorize(
                this.task.owner.activity, SIFFacebookIntegrationAndroid.publishPermissions, -1, new AuthCallback(this.task.owner));
    }
}
