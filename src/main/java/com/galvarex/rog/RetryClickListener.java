/*
 * Retry button of the unlicensed dialog; a click calls checkLicense, which sets checkPending again
 * and starts a fresh check with the same callback.
 */
package com.galvarex.rog;

import android.content.DialogInterface;

// Attempt to refetch the licensing information again
final class RetryClickListener implements DialogInterface.OnClickListener
{
    private SIFActivity activity;

    RetryClickListener
    (
        SIFActivity activity
    )
    {
        this.activity = activity;
    }

    public final void onClick
        (
            DialogInterface dialog,
            int which
        )
    {
        this.activity.checkLicense();
    }
}
