/*
 * Listener for the authorisation started by AuthPostRunnable; on completion it saves the session's
 * new access token and expiry through saveCredentials, so SetActivity can restore them later.
 */
package com.galvarex.rog;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

// Auth callback
final class AuthCallback
    implements Facebook.DialogListener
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
    public final void onComplete(Bundle values)
    {
        this.facebook.saveCredentials(this.facebook.facebook);
    }

    /**
     * Failures and cancellation leave the session invalid, so a later AuthenticateFacebook call
     * tries again.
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
