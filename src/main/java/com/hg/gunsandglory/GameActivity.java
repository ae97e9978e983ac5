package com.hg.gunsandglory;

import android.app.Activity;

/**
 * Base of the game's screens; getInstance() is the screen in front.
 */
public class GameActivity extends Activity
{
	private static GameActivity	mInstance;

	public static GameActivity getInstance()
	{
		return mInstance;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mInstance = this;
	}

	@Override
	protected void onDestroy()
	{
		if (mInstance == this)
		{
			mInstance = null;
		}
		super.onDestroy();
	}
}
