/*
 * Opens a URL in whatever app handles ACTION_VIEW, starting it from an activity kept in a static
 * field. SetActivity must be called on the object from GetInstance before LaunchWebBrowserWithURL,
 * because the launch uses that activity directly.
 */
package com.galvarex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.debug.log.DebugLog;

public class WebBrowse {
	private static WebBrowse instance;
	/**
	 * The activity is static, so one value is shared by all callers even though an instance method
	 * sets it.
	 */
	private static Activity activity;
	
	public static void LaunchWebBrowserWithURL(String url) {
		DebugLog.debug("Launch web browser with URL called in Java class WebBrowse");
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// If SetActivity was never called, activity is null and this throws NullPointerException.
		// If no app can handle the intent, startActivity throws ActivityNotFoundException.
		activity.startActivity(i);
	}
	
	public static WebBrowse GetInstance() {
		DebugLog.debug("WebBrowse GetInstance calle");
		if (null == instance) {
			instance = new WebBrowse();
		}
		return instance;
	}
	
	public void SetActivity(Activity act) {
	   activity = act;
    }
}
