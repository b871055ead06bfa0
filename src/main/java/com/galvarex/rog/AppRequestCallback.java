package com.galvarex.rog;

import android.os.Bundle;

// Listener for the app request dialog
final class AppRequestCallback
    implements com.b.a.d
{
    private SIFFacebookIntegrationAndroid facebook;

    AppRequestCallback
        (
            SIFFacebookIntegrationAndroid facebook
        )
    {
        this.facebook = facebook;
    }

    @Override
    public final void a
        (
            Bundle values
        )
    {
        // On completion, the credentials are saved and the app request dialog is opened again.
        this.facebook.saveCredentials(this.facebook.facebook);
        this.facebook.SendAppRequest();
    }

    /**
     * Errors, like the other callbacks below, are ignored.
     */
    @Override
    public final void a
        (
            com.b.a.e error
        )
    {
    }

    @Override
    public final void a
        (
            com.b.a.a error
        )
    {
    }

    @Override
    public final void a()
    {
    }
}
