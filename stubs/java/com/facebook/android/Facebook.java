/*
 * Unlike the library, nothing leaves the process: no sign-in screen, web dialog or HTTP call is
 * made, and the app ID is ignored.
 */
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the Facebook library's session. The sign-in service is not rebuilt: authorising
 * completes at once with a new token, a dialog is a plain Android dialog whose buttons complete or
 * cancel it, and a request answers, as JSON, from the path, method and parameters it is given, and
 * logs its answer.
 */
public class Facebook
{
	private String token;
	private long expires;

	public Facebook(String appId)
	{
	}

	public void setAccessToken(String accessToken)
	{
		token = accessToken;
	}

	public String getAccessToken()
	{
		return token;
	}

	public void setAccessExpires(long accessExpires)
	{
		expires = accessExpires;
	}

	public long getAccessExpires()
	{
		return expires;
	}

	/** Valid while there is a token that has not expired; an expiry of 0 never expires. */
	public boolean isSessionValid()
	{
		return token != null && (expires == 0 || System.currentTimeMillis() < expires);
	}

	/** Authorises at once: a new token that does not expire, handed to the listener. */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener)
	{
		token = UUID.randomUUID().toString();
		expires = 0;
		Bundle values = new Bundle();
		values.putString("access_token", token);
		listener.onComplete(values);
	}

	/** Shows the dialog for an action; its buttons complete it with the parameters, or cancel it. */
	public void dialog(Context context, String action, final Bundle parameters, final DialogListener listener)
	{
		new AlertDialog.Builder(context)
			.setTitle(action)
			.setMessage(parameters.getString("message"))
			.setPositiveButton("Send", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					listener.onComplete(parameters);
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					listener.onCancel();
				}
			})
			.show();
	}

	public String request(String graphPath) throws IOException
	{
		return request(graphPath, new Bundle(), "GET");
	}

	/** Answers while the session is valid, and throws an IOException when it is not. */
	public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException
	{
		// Unlike the library, which sends the request without a token when there is no session,
		// this stub throws.
		if (!isSessionValid())
		{
			throw new IOException("No valid session for " + httpMethod + " " + graphPath);
		}
		try
		{
			JSONObject answer = new JSONObject().put("path", graphPath).put("method", httpMethod);
			for (String key : parameters.keySet())
			{
				answer.put(key, parameters.get(key));
			}
			android.util.Log.d("Facebook", answer.toString());
			return answer.toString();
		}
		catch (JSONException e)
		{
			throw new IOException(e);
		}
	}

	/** Ends the session. */
	public String logout(Context context) throws IOException
	{
		token = null;
		expires = 0;
		return "true";
	}

	/**
	 * The listener of an authorisation or a dialog: onComplete, its two kinds of error, or cancel.
	 */
	public interface DialogListener
	{
		void onComplete(Bundle values);

		void onFacebookError(FacebookError error);

		void onError(DialogError error);

		void onCancel();
	}
}
