/*
 * A dialog button listener that opens the store's details page for this app's own package,
 * whichever button it is attached to.
 */
package com.galvarex.rog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

// Open the game's page in the store, so that it can be bought
final class BuyClickListener implements DialogInterface.OnClickListener
{
    private SIFActivity activity;

    BuyClickListener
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
        // The id is read from getPackageName at click time, not taken from a constant.
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + this.activity.getPackageName())));
    }
}
