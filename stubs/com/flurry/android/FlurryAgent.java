/*
 * Stand-in for the Flurry analytics library, which no registry here serves.
 * It only logs the events the app reports; nothing is sent anywhere.
 */
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public class FlurryAgent
{
	public static void logEvent(String event, Map<String, String> parameters)
	{
		Log.i("FlurryAgent", "event " + event + " " + parameters);
	}
}
