package com.hg.gunsandglory;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.hg.android.Configuration;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.mg.MoreGames;
import com.hg.gunsandglory.game.Sound;

import java.util.HashMap;

/**
 * The application: reads the configuration, sets up the popups and loads the sounds once at start.
 */
public class GunsAndGloryApp extends Application
{
	/** The feature of the config plist that holds the ad keys. */
	public static final String		FEATURE_ADS = "ads";

	private static GunsAndGloryApp	mApplication;

	@Override
	public void onCreate()
	{
		super.onCreate();
		mApplication = this;
		// Read before MoreGames and the popups, which look up their features in it.
		Configuration.init(this);
		MoreGames.init(this);
		// each start counts once for the popups
		MoreGames.Notifications.updateCounters();
		Sound.init(this);
	}

	public static GunsAndGloryApp getApplication()
	{
		return mApplication;
	}

	/**
	 * Opens the url in the browser, in a new task.
	 */
	public static void openURL(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Needed because an application context has no task of its own to start an activity in.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			mApplication.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			Log.e("GunsAndGloryApp", "cannot open " + url, e);
		}
	}

	/**
	 * @return the ad keys of the config plist with their values as strings, for the ad backends
	 */
	public static HashMap<String, String> getAdConfiguration()
	{
		HashMap<String, String> configuration = new HashMap<String, String>();
		NSDictionary ads = Configuration.getFeature(FEATURE_ADS);
		// Each value becomes its string form; for example, a plist integer 30 becomes "30".
		for (String key : ads.allKeys())
		{
			configuration.put(key, ads.getStringValue(key));
		}
		return configuration;
	}

	public static String getStringProperty(String key, HashMap<String, String> configuration, String defaultValue)
	{
		String value = configuration.get(key);
		// A missing key gives the default.
		return value == null ? defaultValue : value;
	}

	public static boolean getBooleanProperty(String key, HashMap<String, String> configuration, boolean defaultValue)
	{
		String value = getStringProperty(key, configuration, null);
		// Only "true", in any case, reads as true; any other text reads as false. A missing key
		// gives the default.
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}
}
