package com.hg.gunsandglory;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.hg.android.Configuration;
import com.hg.gunsandglory.game.Sound;

/**
 * The application: reads the configuration and loads the sounds once at start.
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
