package com.galvarex.rog;

import com.debug.log.DebugLog;

final class AuthRunnable
    implements Runnable
{
    final SIFFacebookIntegrationAndroid owner;

    AuthRunnable
        (
            SIFFacebookIntegrationAndroid owner
        )
    {
        this.owner = owner;
    }

    public final void run()
    {
        // The authorisation itself is posted to the main thread handler
        this.owner.handler.post(new AuthPostRunnable(this));

        DebugLog.debug("Facebook authorize being called on seperate thread");
    }
}
