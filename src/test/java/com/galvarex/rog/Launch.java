/*
 * Builds the launch intent from the package manager, adds a soak flag and the listed string extras
 * from JVM system properties, resolves the intent's component to an Activity class and takes it
 * through the full Robolectric lifecycle with setup(). It then prints the view tree under the
 * content frame depth-first, and the title, message and visible buttons of the latest dialog when
 * that is a showing AlertDialog.
 */
package com.galvarex.rog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (see README): launches the manifest's launcher activity as Android does, with the
 * launch extras given as system properties, and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Each of these system properties is forwarded as a string extra under the same name; an unset
     * one adds no extra.
     */
    private static final String[] EXTRAS = {"sk_mode", "run_context_file", "app_code", "run_context_guid", "BATS_servers"};

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // soak is passed as boolean true whatever the property holds; only its presence counts.
        if (System.getProperty("soak") != null) {
            intent.putExtra("soak", true);
        }
        for (String name : EXTRAS) {
            if (System.getProperty(name) != null) {
                intent.putExtra(name, System.getProperty(name));
            }
        }
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.findViewById(android.R.id.content), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            AlertDialog alert = (AlertDialog) dialog;
            System.out.println("Dialog: " + shadowOf(alert).getTitle());
            System.out.println("  " + shadowOf(alert).getMessage());
            // Buttons are listed positive, neutral, negative; one that was never set is null or
            // not VISIBLE and is skipped.
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
                Button button = alert.getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    System.out.println("  [" + button.getText() + "]");
                }
            }
        }
    }

    /**
     * Prints one line per view, marking any view that is not VISIBLE as hidden, then recurses with
     * two more spaces; a FrameLayout holding a TextView prints at two spaces, the TextView at
     * four.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
