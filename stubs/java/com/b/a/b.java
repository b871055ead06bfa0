package com.b.a;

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
 * Stand-in for the sign-in library's session, named as the code names it (obfuscated). The sign-in
 * service is not rebuilt: authorising completes at once with a new token, a dialog is a plain
 * Android dialog whose buttons complete or cancel it, and a request answers, as JSON, from the path,
 * method and parameters it is given, and logs its answer.
 */
public class b
{
	private String token;
	private long expires;

	public b(String appId)
	{
	}

	public void b(String accessToken)
	{
		token = accessToken;
	}

	public String b()
	{
		return token;
	}

	public void a(long accessExpires)
	{
		expires = accessExpires;
	}

	public long c()
	{
		return expires;
	}

	/** Valid while there is a token that has not expired; an expiry of 0 never expires. */
	public boolean a()
	{
		return token != null && (expires == 0 || System.currentTimeMillis() < expires);
	}

	/** Authorises at once: a new token that does not expire, handed to the listener. */
	public void a(Activity activity, String[] permissions, int activityCode, d listener)
	{
		token = UUID.randomUUID().toString();
		expires = 0;
		Bundle values = new Bundle();
		values.putString("access_token", token);
		listener.a(values);
	}

	/** Shows the dialog for an action; its buttons complete it with the parameters, or cancel it. */
	public void a(Context context, String action, final Bundle parameters, final d listener)
	{
		new AlertDialog.Builder(context)
			.setTitle(action)
			.setMessage(parameters.getString("message"))
			.setPositiveButton("Send", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					listener.a(parameters);
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					listener.a();
				}
			})
			.show();
	}

	public String a(String graphPath) throws IOException
	{
		return a(graphPath, new Bundle(), "GET");
	}

	/** Answers while the session is valid, and throws an IOException when it is not. */
	public String a(String graphPath, Bundle parameters, String httpMethod) throws IOException
	{
		if (!a())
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
			android.util.Log.d("b", answer.toString());
			return answer.toString();
		}
		catch (JSONException e)
		{
			throw new IOException(e);
		}
	}

	/** Ends the session. */
	public String a(Context context) throws IOException
	{
		token = null;
		expires = 0;
		return "true";
	}
}
