package com.hg.gunsandglory;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.hg.android.Configuration;
import com.hg.android.mg.MoreGames;
import com.hg.gunsandglory.game.Sound;

/**
 * The application: reads the configuration, sets up the popups and loads the sounds once at start.
 */
public class GunsAndGloryApp extends Application
{
	private static GunsAndGloryApp	mApplication;

	@Override
	public void onCreate()
	{
		super.onCreate();
		mApplication = this;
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
}
