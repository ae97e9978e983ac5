package com.hg.android.mg;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Plugged into MoreGamesWebActivity; the class is named by the string moregames_webview_activity_listener
 * ("none" for no listener). Each method returns true when it consumed the event.
 */
public interface MoreGamesActivityListener
{
	public boolean onCreate(WebView webView);

	/**
	 * Unlike onCreate, this receives the activity rather than the web view.
	 */
	public boolean onWebviewButton(Activity activity);

	public void dispose();
}
