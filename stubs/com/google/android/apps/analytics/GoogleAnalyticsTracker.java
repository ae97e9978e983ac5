/*
 * Stand-in for the Google Analytics tracker library, which no registry here serves.
 * It only logs what the app tracks; nothing is sent anywhere.
 */
package com.google.android.apps.analytics;

import android.util.Log;

public class GoogleAnalyticsTracker
{
	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance()
	{
		return INSTANCE;
	}

	public void trackPageView(String page)
	{
		Log.i(TAG, "page view " + page);
	}

	public void trackEvent(String category, String action, String label, int value)
	{
		Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}
}
