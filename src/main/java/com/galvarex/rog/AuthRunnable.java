package com.galvarex.rog;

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

        com.a.a.a.b("Facebook authorize being called on seperate thread");
    }
}
