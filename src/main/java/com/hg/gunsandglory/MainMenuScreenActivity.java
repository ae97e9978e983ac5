package com.hg.gunsandglory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.hg.android.mg.MoreGames;
import com.hg.gunsandglory.game.Sound;
import com.hg.gunsandglory.graphics.ImageTable;
import com.hg.gunsandglory.view.BanditView;

/**
 * The main menu: the bandit art with its start effect, the menu music, and the buttons to the
 * level selection (play), the help screen and the more-games page; the popups that are due show
 * when it opens.
 */
public class MainMenuScreenActivity extends MenuScreenActivity
{
	/** True between onPause and onResume: the screen view then leaves the music alone. */
	public static boolean	mPaused;

	/** The more-games page, shown by the more-games button. */
	private WebView			mMoreGamesView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ImageTable.loadMainMenuImages(this);
		ImageTable.loadStartMenuEffect(this);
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
		mMoreGamesView = (WebView) findViewById(R.id.moregames_webview);
		View moreGames = findViewById(R.id.bt_moregames);
		// Hidden when MoreGames has no button to offer.
		moreGames.setVisibility(MoreGames.hasMoreGamesButton() ? View.VISIBLE : View.GONE);
		moreGames.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Made visible before the page loads; back hides it again.
				mMoreGamesView.setVisibility(View.VISIBLE);
				MoreGames.displayMoreGames(MainMenuScreenActivity.this, mMoreGamesView);
			}
		});
		// The popups that are due are asked for each time the menu is created.
		MoreGames.Notifications.requestNotification(this);
	}

	/**
	 * Back closes the more-games page first.
	 */
	@Override
	public void onBackPressed()
	{
		if (mMoreGamesView.getVisibility() == View.VISIBLE)
		{
			mMoreGamesView.setVisibility(View.GONE);
		}
		else
		{
			super.onBackPressed();
		}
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
		// The start effect is finished before the menu images are recycled.
		ImageTable.recycleMainMenuImages();
		// Only a real exit stops the music. A rotation or other recreation of the menu keeps it
		// playing.
		if (isFinishing())
		{
			// leaving the main menu leaves the game
			Sound.stopMusic();
		}
		super.onDestroy();
	}
}
