package com.hg.gunsandglory;

import android.os.Bundle;
import android.view.View;

/**
 * The help screen: how the game is played, with the menu music.
 */
public class HelpScreenActivity extends MenuScreenActivity
{
	/** True between onPause and onResume: the screen view then leaves the music alone. */
	public static boolean	mPaused;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_screen);
		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Returns to the screen below.
				finish();
			}
		});
	}

	@Override
	protected void setPaused(boolean paused)
	{
		// Static for this screen class, and read only by this screen's view.
		mPaused = paused;
	}
}
