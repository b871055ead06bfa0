/*
 * An activity whose whole content is one WebView built in code, which starts loading the page
 * named by a string resource as soon as the activity is created.
 */
package com.galvarex;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.galvarex.rog.R;

/**
 * Shows the more-games page, whose address is the string resource more_games_url.
 */
public class MyWebView extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WebView view = new WebView(this);
		setContentView(view);
		view.loadUrl(getString(R.string.more_games_url));
	}
}
