/*
 * Dialog listener bound to the Facebook integration singleton. When a dialog completes, it stores
 * the session's access token and expiry in shared preferences and then calls SendAppRequest, which
 * opens a new apprequests dialog with another instance of this listener.
 */
package com.galvarex.rog;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

// Listener for the app request dialog
final class AppRequestCallback
    implements Facebook.DialogListener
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
    public final void onComplete
        (
            Bundle values
        )
    {
        this.facebook.saveCredentials(this.facebook.facebook);
        this.facebook.SendAppRequest();
    }

    /**
     * Facebook errors, dialog errors and cancellation change no state and start nothing further.
     */
    @Override
    public final void onFacebookError
        (
            FacebookError error
        )
    {
    }

    @Override
    public final void onError
        (
            DialogError error
        )
    {
    }

    @Override
    public final void onCancel()
    {
    }
}
