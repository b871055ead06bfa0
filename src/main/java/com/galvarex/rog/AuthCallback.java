package com.galvarex.rog;

import android.os.Bundle;

// Auth callback
final class AuthCallback
    implements com.b.a.d
{
    private SIFFacebookIntegrationAndroid facebook;

    AuthCallback
        (
            SIFFacebookIntegrationAndroid facebook
        )
    {
        this.facebook = facebook;
    }

    @Override
    public final void a(Bundle arg0)
    {
        // A successful authorisation is saved, so restoreCredentials can bring it back on the next
        // SetActivity call.
        this.facebook.saveCredentials(this.facebook.facebook);
        String message = this.facebook.wallMessage;
    }

    /**
     * Errors are ignored, so the caller is never told that authorisation failed.
     */
    @Override
    public final void a
        (
            com.b.a.e arg0
        )
    {
    }

    @Override
    public final void a
        (
            com.b.a.a arg0
        )
    {
    }

    @Override
    public final void a()
    {
    }
}
