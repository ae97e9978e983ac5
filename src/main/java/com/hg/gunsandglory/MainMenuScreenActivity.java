package com.hg.gunsandglory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hg.gunsandglory.game.Sound;
import com.hg.gunsandglory.graphics.ImageTable;
import com.hg.gunsandglory.view.BanditView;

/**
 * The main menu: the bandit art with its start effect, the menu music, and the buttons to the
 * level selection (play) and the help screen.
 */
public class MainMenuScreenActivity extends MenuScreenActivity
{
	/** True between onPause and onResume: the screen view then leaves the music alone. */
	public static boolean	mPaused;

	/** Main menus alive; the last one recycles the images. */
	private static int		mAlive;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mAlive++;
		if (ImageTable.mMainMenuTable.get(R.drawable.gng_startmenu_3_bandit_0_box) == null)
		{
			ImageTable.loadMainMenuImages(this);
		}
		if (ImageTable.mStartMenuAnimationTable.get(R.drawable.gng_startmenu_3_bandit_1_wanted_1) == null)
		{
			ImageTable.loadStartMenuEffect(this);
		}
		setContentView(R.layout.main_menu);

		findViewById(R.id.bt_play).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(MainMenuScreenActivity.this, LevelSelectionScreenActivity.class));
			}
		});
		findViewById(R.id.bt_help).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(MainMenuScreenActivity.this, HelpScreenActivity.class));
			}
		});
	}

	@Override
	protected void setPaused(boolean paused)
	{
		mPaused = paused;
	}

	@Override
	protected void onDestroy()
	{
		((BanditView) findViewById(R.id.bandit)).finishStartEffect();
		if (--mAlive <= 0)
		{
			mAlive = 0;
			ImageTable.recycleMainMenuImages();
			if (isFinishing())
			{
				// leaving the main menu leaves the game
				Sound.stopMusic();
			}
		}
		super.onDestroy();
	}
}
