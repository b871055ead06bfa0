/*
 * Lazily created singleton that owns one Facebook SDK session and the activity it works against.
 * SetActivity must come first: it restores the saved token and expiry from the
 * facebook-credentials preferences, and the preference, dialog and logout methods read the
 * activity. When the session is invalid, AuthenticateFacebook starts a thread that posts
 * AuthPostRunnable to a main-looper handler, which calls authorize; AuthCallback then saves the
 * new credentials. Sharing, wall posts, app requests, logout and the friends request all use the
 * same session object.
 */
package com.galvarex.rog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.debug.log.DebugLog;
import com.facebook.android.Facebook;

import java.io.IOException;
import java.net.MalformedURLException;

// Singleton wrapping the Facebook session used by the game
public class SIFFacebookIntegrationAndroid
{
	/**
	 * Null until SetActivity runs; saveCredentials, restoreCredentials, SendAppRequest and Logout
	 * dereference it.
	 */
	Activity activity;

	static private SIFFacebookIntegrationAndroid instance = null;

	Facebook facebook;

	String wallMessage;
	/**
	 * Bound to the main looper, so runnables posted from the authorisation thread run on the UI
	 * thread.
	 */
	Handler handler;

	// Permissions requested when authorising
	static final String[] publishPermissions = {"publish_stream"};

	static public SIFFacebookIntegrationAndroid GetInstance()
	{
		if(instance == null)
			instance = new SIFFacebookIntegrationAndroid();

		return instance;
	}

	private SIFFacebookIntegrationAndroid()
	{
		DebugLog.debug("SIFFacebookIntegrationAndroid constructer has been called");
		
		// Facebook Application(ROG) ID
		facebook = new Facebook("FACEBOOK_APP_ID_PLACEHOLDER");
		
		if(facebook != null)
		{
		    DebugLog.debug("Facebook object is valid");
		}
		
		// Posted by share() when facebook.isSessionValid() returns true.
		wallMessage = "This message shows up when the user posts to their facebook wall from our app";
		
		//Android.os.Handler
		handler = new Handler(Looper.getMainLooper());
	}

	public void SetActivity(SIFActivity a)
	{
		activity = a;

		// A false result only means the stored session is not valid; the token and expiry read
		// from preferences are still set on the session.
		if(!restoreCredentials(facebook))
		{
		    DebugLog.debug("Facebook credentials not restored");
		}
	}

	/**
	 * Save the facebook credentials (access token) into Shared Preferences,
	 * which can later be retrieved.
	 *
	 * @param facebook {@code Facebook} object
	 * @return boolean - whether the save was successful
	 */

	public boolean saveCredentials(Facebook facebook)
	{
	    DebugLog.debug("Entered save facebook credentials");
	    
		// Uses the same file name and keys as restoreCredentials; commit writes synchronously and
		// returns whether the write succeeded.
		SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences("facebook-credentials", Context.MODE_PRIVATE).edit();
		editor.putString("access_token", facebook.getAccessToken());
		// Stored under expires_in but holds the value from getAccessExpires, which
		// restoreCredentials feeds straight back into setAccessExpires.
		editor.putLong("expires_in", facebook.getAccessExpires());
		return editor.commit();
	}

	/**
	 * Restore facebook credentials into the current {@code Facebook} object.
	 *
	 * @param facebook {@code Facebook} object in which the credentials are restored.
	 * @return boolean - whether the restored session is valid
	 */
	public boolean restoreCredentials(Facebook facebook)
	{
	    DebugLog.debug("Entered restore facebook credentials");
	    
		SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("facebook-credentials", Context.MODE_PRIVATE);
		
		// With nothing saved the token becomes null and the expiry 0, so isSessionValid below
		// returns false.
		facebook.setAccessToken(prefs.getString("access_token", null));
		facebook.setAccessExpires(prefs.getLong("expires_in", 0));
		
		return facebook.isSessionValid();
	}

	public void AuthenticateFacebook()
	{
		// Does nothing when facebook.isSessionValid() returns true, so repeated calls do not start
		// repeated authorisations.
		if(!facebook.isSessionValid())
		{
			// AuthRunnable only posts AuthPostRunnable to the main-looper handler, so authorize
			// itself runs on the UI thread and this method returns at once.
			Runnable run = new AuthRunnable(this);

            // Start the authorisation from a separate thread
			new Thread(run).start();
		}
	}

	public boolean IsAuthenticated()
	{
		// Only decides whether to start authorisation; the return re-reads the session, so it
		// reports the state at return time, not the outcome of an attempt just started.
		boolean isAuth = facebook.isSessionValid();

        DebugLog.debug("Facebook Isauthenticated has just been called");
		
		if(!isAuth)
		{
		    DebugLog.debug("Authenticating facebook login");
		    
		    AuthenticateFacebook();
		}

		return facebook.isSessionValid();
	}

    /**
     * With no valid session this only starts authorisation and posts nothing; a later call posts
     * wallMessage once the session is valid.
     */
    public void share(View v)
    {
        if(!facebook.isSessionValid())
        {
            loginAndPostToWall();
        }
        else
        {
            postToWall(wallMessage);
        }
    }


    public void loginAndPostToWall()
    {
        DebugLog.debug("Android Facebook's loginAndPostToWall has been called");

        // Returns right after starting authorisation, so the fixed text below is posted only when
        // the session is already valid.
        if(!facebook.isSessionValid())
        {
            DebugLog.debug("Session is invalid and we are about to authorise facebook");
            AuthenticateFacebook();
            return;
        }

        postToWall("posting to wall from our app :)");
    }

    public void SendAppRequest()
    {
    	// AppRequestCallback.onComplete saves credentials and calls this method again, so each
    	// completed request dialog opens another.
    	Bundle par = new Bundle();
        par.putString("message", "This is the message that will get sent along with the app request");
        
        // Show the app request dialog
        facebook.dialog(activity, "apprequests", par, new AppRequestCallback(this));
    }
    
    public void postToWall(String msg)
    {
        DebugLog.debug("Android Facebook's postToWall has been called");

        Bundle parameters = new Bundle();
        parameters.putString("message", msg);
        parameters.putString("description", "topic share");

        try
        {
            facebook.request("me");
            // Both requests run on the calling thread and block until the server answers.
            String s = facebook.request("me/feed", parameters, "POST");

            // A null, empty or literal false body counts as a blank response; any other body is
            // taken as a successful post.
            if (s == null || s.equals("") || s.equals("false"))
            {
                showToast("Blank response.");
                DebugLog.debug("PostToWall blank response");
            }
            else
            {
                showToast("Message posted to your facebook wall!");
                DebugLog.debug("PostToWall apparently a message has been posted to our facebook wall");
            }
        }
        catch (Exception e)
        {
            // Catches every exception from both requests, so none reaches the caller of
            // postToWall.
            showToast("Failed to post to wall!");
            DebugLog.debug("PostToWall failed to post to wall");
            e.printStackTrace();
        }
    }


    private void showToast(String msg)
    {
        // Toasts are not shown
    }

    public void Logout()
    {
        try
        {
            // Uses the application context; the facebook-credentials preferences are not cleared
            // here.
            facebook.logout(activity.getApplicationContext());
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void GetFriendsList()
    {
    	try
    	{
			// The response string is neither kept nor returned; URL and I/O failures are printed
			// and swallowed.
			facebook.request("me/friends");
		}
    	catch (MalformedURLException e)
    	{
    		e.printStackTrace();
    	}
    	catch (IOException e)
    	{
    		e.printStackTrace();
    	}
    }
}
