/*
 * Quit button of the unlicensed dialog built in SIFActivity.onCreateDialog; any click finishes the
 * activity, whichever dialog or button index fired it.
 */
package com.galvarex.rog;

import android.content.DialogInterface;

// Handle the quit click for the license
final class QuitClickListener implements DialogInterface.OnClickListener
{
    private SIFActivity activity;

    QuitClickListener
    (
        SIFActivity activity
    )
    {
        this.activity = activity;
    }

    public final void onClick
        (
            DialogInterface dialog,
            int           which
        )
    {
        this.activity.finish();
    }
}
