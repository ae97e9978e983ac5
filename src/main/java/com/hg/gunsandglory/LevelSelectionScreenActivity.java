package com.hg.gunsandglory;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hg.gunsandglory.datastorage.GameDesignData;
import com.hg.gunsandglory.graphics.ImageTable;

/**
 * The level selection: the levels of GameDesignData.gameDesignData on the pages of the level map,
 * six a page, each open or locked by the saved progress, and the difficulty. A level that is open
 * starts the game screen.
 */
public class LevelSelectionScreenActivity extends MenuScreenActivity
{
	public static final String	EXTRA_LEVEL				= "level";
	/** The HP-modifier column of GameDesignData: WAVE_DATA_HP_MODIFIER, _MEDIUM or _HARD. */
	public static final String	EXTRA_DIFFICULTY		= "difficulty";

	private static final int	LEVELS_PER_PAGE			= 6;
	/**
	 * The level count follows the design data. LEVEL_MAPS needs a map for each page of six, so its
	 * ten maps cover up to 60 levels.
	 */
	private static final int	LEVEL_COUNT				= GameDesignData.gameDesignData.length;

	private static final int[]	LEVEL_MAPS				= { R.drawable.gng_levelmap_01, R.drawable.gng_levelmap_02, R.drawable.gng_levelmap_03,
			R.drawable.gng_levelmap_04, R.drawable.gng_levelmap_05, R.drawable.gng_levelmap_06, R.drawable.gng_levelmap_07, R.drawable.gng_levelmap_08,
			R.drawable.gng_levelmap_09, R.drawable.gng_levelmap_10 };
	/**
	 * One slot per level of a page; the length must equal LEVELS_PER_PAGE.
	 */
	private static final int[]	SLOTS					= { R.id.level_slot_0, R.id.level_slot_1, R.id.level_slot_2, R.id.level_slot_3,
			R.id.level_slot_4, R.id.level_slot_5 };

	private static final String	PREFS					= "progress";
	private static final String	KEY_LEVEL_OPEN			= "level_open_";

	/** True between onPause and onResume: the screen view then leaves the music alone. */
	public static boolean		mPaused;

	private int					mPage;

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isLevelUnlocked(Context context, int level)
	{
		// Level 0 is always open. Any other level is open only once it has been saved as open.
		return level == 0 || prefs(context).getBoolean(KEY_LEVEL_OPEN + level, false);
	}

	/** Opens the level; the game calls it with the next level when a level is won. */
	public static void unlockLevel(Context context, int level)
	{
		// commit writes at once, so the next screen to read the progress already sees the level
		// open.
		prefs(context).edit().putBoolean(KEY_LEVEL_OPEN + level, true).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ImageTable.loadLevelSelectMenuImages(this);
		setContentView(R.layout.level_selection);

		// A recreated screen keeps its page. Otherwise the screen opens on the page of the highest
		// open level; for example, index 13 is on page 2.
		mPage = savedInstanceState != null ? savedInstanceState.getInt("page") : highestUnlockedLevel() / LEVELS_PER_PAGE;

		for (int i = 0; i < SLOTS.length; i++)
		{
			final int slot = i;
			findViewById(SLOTS[i]).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Locked slots are disabled, and chooseLevel checks again.
					chooseLevel(mPage * LEVELS_PER_PAGE + slot);
				}
			});
		}
		findViewById(R.id.bt_previous_page).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// showPage clamps the page, so these buttons cannot leave the page range.
				showPage(mPage - 1);
			}
		});
		findViewById(R.id.bt_next_page).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showPage(mPage + 1);
			}
		});
	}

	private int highestUnlockedLevel()
	{
		// Scans every level, so the highest open index is found even when lower levels in between
		// are locked.
		int highest = 0;
		for (int level = 0; level < LEVEL_COUNT; level++)
		{
			if (isLevelUnlocked(this, level))
				highest = level;
		}
		return highest;
	}

	/** Shows the page (0 to 9) with its level map and its six levels. */
	private void showPage(int page)
	{
		// Rounded up: 50 levels give 9 pages, the last holding two levels.
		int pages = (LEVEL_COUNT + LEVELS_PER_PAGE - 1) / LEVELS_PER_PAGE;
		mPage = Math.max(0, Math.min(pages - 1, page));
		((ImageView) findViewById(R.id.level_map)).setImageBitmap(ImageTable.mLevelSelectTable.get(LEVEL_MAPS[mPage]));
		((TextView) findViewById(R.id.page_title)).setText(getString(R.string.level_select_page, mPage + 1, pages));
		findViewById(R.id.bt_previous_page).setEnabled(mPage > 0);
		findViewById(R.id.bt_next_page).setEnabled(mPage < pages - 1);

		for (int i = 0; i < SLOTS.length; i++)
		{
			// On the last page a slot can pass LEVEL_COUNT. It then shows as locked, unless such a
			// key was saved.
			int level = mPage * LEVELS_PER_PAGE + i;
			Button button = (Button) findViewById(SLOTS[i]);
			String number = getString(R.string.level_number, level + 1);
			if (!isLevelUnlocked(this, level))
			{
				button.setText(number + "\n" + getString(R.string.level_locked));
				button.setBackgroundColor(Color.rgb(70, 60, 50));
				button.setTextColor(Color.rgb(150, 140, 130));
				button.setEnabled(false);
			}
			else
			{
				button.setText(number);
				button.setBackgroundColor(Color.rgb(140, 70, 20));
				button.setTextColor(Color.WHITE);
				button.setEnabled(true);
			}
		}
	}

	/**
	 * Starts the game screen with the level and the checked difficulty, if the level is open.
	 */
	private void chooseLevel(int level)
	{
		if (!isLevelUnlocked(this, level))
			return;
		int checked = ((RadioGroup) findViewById(R.id.difficulty)).getCheckedRadioButtonId();
		// Any other checked button, or none (-1), gives the easiest column.
		int difficulty = checked == R.id.rb_hard ? GameDesignData.WAVE_DATA_HP_MODIFIER_HARD
				: checked == R.id.rb_medium ? GameDesignData.WAVE_DATA_HP_MODIFIER_MEDIUM : GameDesignData.WAVE_DATA_HP_MODIFIER;
		startActivity(new Intent(this, GameScreenActivity.class).putExtra(EXTRA_LEVEL, level).putExtra(EXTRA_DIFFICULTY, difficulty));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("page", mPage);
	}

	@Override
	protected void setPaused(boolean paused)
	{
		mPaused = paused;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// a level won in the meantime is open now; hard is offered once level
		// UNLOCK_DIFFICULTY_HARD_LEVEL is open
		findViewById(R.id.rb_hard).setVisibility(isLevelUnlocked(this, GameDesignData.UNLOCK_DIFFICULTY_HARD_LEVEL) ? View.VISIBLE : View.GONE);
		// This is the first time the page is drawn; onCreate only chooses mPage.
		showPage(mPage);
	}

	@Override
	protected void onDestroy()
	{
		((ImageView) findViewById(R.id.level_map)).setImageBitmap(null);
		// The map view is cleared first, so it does not draw the recycled bitmap.
		ImageTable.recycleLevelSelectImages();
		super.onDestroy();
	}
}
