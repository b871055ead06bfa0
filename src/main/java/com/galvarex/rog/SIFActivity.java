package com.galvarex.rog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.galvarex.BaseActivity;
import com.galvarex.iapgoogle.IAPManager;
import com.galvarex.mabad.MabAdMobBannerProvider;
import com.galvarex.mabad.MabAdMobInterstitialProvider;
import com.galvarex.mabad.MabBannerManager;
import com.galvarex.mabad.MabInterstitialManager;

// Main activity, sets up license checking, Facebook, web browsing and IAP
public class SIFActivity extends BaseActivity
{
	
    // Our public RSA key
    private static final String base64Key = "BASE64_PUBLIC_KEY_PLACEHOLDER";

    // Salt used to obfuscate the cached license data
    private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0,
                                                   0, 0, 0, 0, 0, 0,
                                                   0, 0, 0, 0, 0, 0, 0,
                                                   0
                                                  };

    private LicenseChecker checker;
    private LicenseCheckerCallback callback;
    private IAPManager mIAPManager;

    // If we are currently licensed
    boolean licensed = true;

    // If we are running a license check at the moment
    boolean checkPending = true;

    /**
     * Loaded once when the class is initialised, so the native code is present before any instance
     * method runs.
     */
    static
    {
        System.loadLibrary("fmodex");
        System.loadLibrary("fmodevent");
        System.loadLibrary("ROG");
    }

    @Override
    // Call when we activity is loaded
    public void onCreate
        (
            Bundle savedInstanceState
        )
    {
        super.onCreate(savedInstanceState);
        String androidId = Settings.Secure.getString(getContentResolver(),
                                            android.provider.Settings.Secure.ANDROID_ID);
        // The same callback instance serves every check, including retries from touches and from
        // the dialog's retry button.
        this.callback = new LicenseCallback(this);

        this.checker = new LicenseChecker
        (
            this,
            new ServerManagedPolicy(this, new AESObfuscator(salt, this.getPackageName(), androidId)),
            base64Key
        );

        // The result is not applied here; LicenseCallback posts runnables to uiHandler that update
        // the flags and rendering.
        checkLicense();

        // SetActivity restores saved Facebook credentials through this activity's application
        // context, so it needs the activity set up by super.onCreate.
        SIFFacebookIntegrationAndroid.GetInstance().SetActivity(this);

        com.galvarex.WebBrowse.GetInstance().SetActivity(this);

        // Rendering starts before the license result; DeniedRunnable or ErrorRunnable switches it
        // off if the check fails.
        setRendering(true);
        showSplash(R.drawable.splash);

        MabBannerManager.GetInstance().AddProvider(new MabAdMobBannerProvider(this));
        MabInterstitialManager.GetInstance().AddProvider(new MabAdMobInterstitialProvider(this));

        // Created last in onCreate; onStart, onStop and onDestroy call it, relying on onCreate
        // having run first.
        mIAPManager = new IAPManager(this);
    }

    @Override
    // Call on on activity result
    public void onActivityResult
        (
            int requestCode,
            int resultCode,
            Intent data
        )
    {
        super.onActivityResult(requestCode, resultCode, data);
        MabInterstitialManager.GetInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    // When activity pauses
    protected void onPause()
    {
        MabBannerManager.GetInstance().onPause();
        MabInterstitialManager.GetInstance().onPause();
        super.onPause();
    }

    @Override
    // When activity resumes
    protected void onResume()
    {
        MabBannerManager.GetInstance().onResume();
        MabInterstitialManager.GetInstance().onResume();
        super.onResume();
    }

    @Override
    // Call when we activity is started
    protected void onStart
        (
        )
    {
        super.onStart();

        mIAPManager.onActivityStart();
    }

    @Override
    protected void onStop
        (
        )
    {
        super.onStop();

        mIAPManager.onActivityStop();
    }

    @Override
    // Called when the activity is finally finished
    protected void onDestroy()
    {
        mIAPManager.onActivityDestroy();

        super.onDestroy();
    }

    @Override
    // Call when the screen is touched
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean retval = super.onTouchEvent(event);
        // True only after a check has ended with a denial or error; while licensed or while a
        // check is pending, the touch gets only the base handling.
        if ((!this.licensed) && (!this.checkPending))
        {
            checkLicense();

            // The touch is reported as consumed even if the base class did not handle it.
            retval = true;
        }

        return retval;
    }

    @Override
    protected Dialog onCreateDialog
        (
            int id
        )
    {
        // The id is not checked, so every requested id gets the unlicensed dialog;
        // LicenseCallback.dontAllow asks for id 0.
        return new AlertDialog.Builder(this)
             .setTitle(R.string.unlicensed_dialog_title)
             .setMessage(R.string.unlicensed_dialog_body)
             .setPositiveButton(R.string.buy_button, new BuyClickListener(this))
             .setNeutralButton(R.string.retry_button, new RetryClickListener(this))
             .setNegativeButton(R.string.quit_button, new QuitClickListener(this))
             .create();
    }

    final void checkLicense()
    {
        // Set before checkAccess so touches during the check cannot start a second one; the posted
        // runnables clear it again.
        this.checkPending = true;
        this.checker.checkAccess(this.callback);
    }
}
