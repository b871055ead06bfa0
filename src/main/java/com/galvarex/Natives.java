/*
 * Holds a static reference to the base activity and offers private static helpers for device
 * information, stored values, locale, and opening screens or URLs. Being private, they cannot be
 * called from any other Java class. The stored-value methods pass straight through to
 * StoredValues. The methods that need the activity do nothing before initialise runs or after
 * CleanUp clears it.
 */
package com.galvarex;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;

import com.util.log.Logger;

import java.util.Date;
import java.util.Locale;

public class Natives 
{
	/**
	 * Set by BaseActivity.onCreate and cleared by its onDestroy.
	 */
	private static BaseActivity activity;

	public static void initialise(BaseActivity baseActivity)
	{
		activity = baseActivity;
	}

	public static BaseActivity getBaseActivity()
	{
		return activity;
	}

	public static void CleanUp()
	{
		activity = null;
	}
	
	// kernel version, build incremental, SDK, device, model, fingerprint, country code, local date and time
	private static String[] GetSystemInformation()
	{	
		// A new array is built on every call; Build.VERSION.SDK is the API level as a string.
		return new String[]
		{
			System.getProperty("os.version"),	
			Build.VERSION.INCREMENTAL,	
			Build.VERSION.SDK,	
			Build.DEVICE,	
			Build.MODEL,	
			Build.FINGERPRINT,
			Locale.getDefault().getCountry(),
			DateFormat.format("dd-MM-yyyy hh:mm", new Date()).toString()
		};
	}

	private static void LaunchDashboard()
	{
	}

	private static void SubmitScore(long score, String leaderBoardCode) 
	{
	}

	private static void UnlockAchievement(String code) 
	{
	}

	private static boolean IsAchievementUnlocked(String code) 
	{
		return false;
	}

	private static void ShowGameFeed() 
	{
		Logger.log("Showing GameFeed");
	}

	private static void HideGameFeed() {
		Logger.log("Hiding GameFeed");
	}

	/**
	 * These accessors add no logic of their own; defaults and missing-key handling come from
	 * StoredValues.
	 */
	private static int GetStoredInt(String name) 
	{
		return StoredValues.GetStoredInt(name);
	}

	private static void SetStoredInt(String name, int val) 
	{
		StoredValues.SetStoredInt(name, val);
	}

	private static float GetStoredFloat(String name) 
	{
		return StoredValues.GetStoredFloat(name);
	}

	private static void SetStoredFloat(String name, float val) 
	{
		StoredValues.SetStoredFloat(name, val);
	}

	private static boolean GetStoredBool(String name) 
	{			  
		return StoredValues.GetStoredBool(name);	
	}

	private static void SetStoredBool(String name, boolean val) 
	{
		StoredValues.SetStoredBool(name, val);
	}

	private static String GetStoredString(String name) 
	{
		return StoredValues.GetStoredString(name);
	}

	private static void SetStoredString(String name, String val) 
	{
		StoredValues.SetStoredString(name, val);
	}

	private static long GetStoredLongLong(String name) 
	{
		return StoredValues.GetStoredLongLong(name);
	}

	private static void SetStoredLongLong(String name, long val) 
	{
		StoredValues.SetStoredLongLong(name, val);
	}

	private static void RemoveStoredValue(String name) 
	{
		StoredValues.RemoveStoredValue(name);
	}

	/**
	 * Returns only the language code, such as en, not the country.
	 */
	private static String GetDefaultLocale() 
	{
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Forwards to the activity, which posts code 0 to its uiHandler; QuitApp does the same with
	 * code 1.
	 */
	private static void LaunchMoreGames()
	{
		if(activity != null)
		{
			activity.launchMoreGames();
		}
    }
	
	private static void QuitApp()
	{
		if(activity != null)
		{
			activity.quitApp();
		}
    }	
	
	/**
	 * Opens the URI with whatever app handles ACTION_VIEW for it, started from the stored
	 * activity.
	 */
	private static void OpenURL(String url) 
	{
		if(activity != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		}
	}
	
	private static void OpenUpgradeURL() 
	{
		if(activity != null) { 
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(null));
			activity.startActivity(intent);
		}
	}
}
