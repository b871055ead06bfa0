package com.galvarex.rog;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.debug.log.DebugLog;

// Class that handles the various callbacks from licensing
final class LicenseCallback
    implements LicenseCheckerCallback
{

    // The activity the callback was being run for
    final SIFActivity activity;

    LicenseCallback
        (
            SIFActivity activity
        )
    {
        this.activity = activity;
    }

    // Call when the license check allows access
    @Override
    public final void allow()
    {
        // The callback thread may not be the UI thread, so the flags are changed in the posted
        // runnable and not here.
        this.activity.uiHandler.post(new AllowedRunnable(this));
        if (!this.activity.isFinishing())
        {
            DebugLog.debug("License server allowed");
        }
    }

    // Call when the license check denies access
    @Override
    public final void dontAllow()
    {
        this.activity.uiHandler.post(new DeniedRunnable(this));
        // The flags change on the UI thread. The dialog is shown only while the activity is not
        // finishing.
        if (!this.activity.isFinishing())
        {
            DebugLog.debug("License not allowed");
            this.activity.showDialog(0);
        }
    }

    // Call on license error
    @Override
    public final void applicationError
      (
        LicenseCheckerCallback.ApplicationErrorCode error
      )
    {
        // An error is handled like a denial, but no dialog is shown. Only a later touch starts a
        // retry.
        this.activity.uiHandler.post(new ErrorRunnable(this));
        if (!this.activity.isFinishing())
        {
            DebugLog.debug("License error: " + String.format(this.activity.getString(R.string.application_error),
                                       new Object[] { error }));
        }
    }
}
