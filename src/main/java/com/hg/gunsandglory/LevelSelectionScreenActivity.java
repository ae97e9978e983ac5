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

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * The level selection: the levels of GameDesignData.gameDesignData on the pages of the level map,
 * six a page, each open or locked by the saved progress, and the difficulty. A level that is open
 * and has a shipped layout starts the game screen.
 */
public class LevelSelectionScreenActivity extends MenuScreenActivity
{
	public static final String	EXTRA_LEVEL				= "level";
	/** The HP-modifier column of GameDesignData: WAVE_DATA_HP_MODIFIER, _MEDIUM or _HARD. */
	public static final String	EXTRA_DIFFICULTY		= "difficulty";

	public static final int		LEVELS_PER_PAGE			= 6;
	public static final int		LEVEL_COUNT				= GameDesignData.gameDesignData.length;

	private static final int[]	LEVEL_MAPS				= { R.drawable.gng_levelmap_01, R.drawable.gng_levelmap_02, R.drawable.gng_levelmap_03,
			R.drawable.gng_levelmap_04, R.drawable.gng_levelmap_05, R.drawable.gng_levelmap_06, R.drawable.gng_levelmap_07, R.drawable.gng_levelmap_08,
			R.drawable.gng_levelmap_09, R.drawable.gng_levelmap_10 };
	private static final int[]	SLOTS					= { R.id.level_slot_0, R.id.level_slot_1, R.id.level_slot_2, R.id.level_slot_3,
			R.id.level_slot_4, R.id.level_slot_5 };

	private static final String	PREFS					= "progress";
	private static final String	KEY_LEVEL_OPEN			= "level_open_";

	/** True between onPause and onResume: the screen view then leaves the music alone. */
	public static boolean		mPaused;

	/** Level selections alive; the last one recycles the level maps. */
	private static int			mAlive;
	/** The chosen difficulty, kept while the game runs. */
	private static int			mDifficulty				= GameDesignData.WAVE_DATA_HP_MODIFIER;

	private int					mPage;

	// ---- saved progress and rules ----

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isLevelUnlocked(Context context, int level)
	{
		return level == 0 || prefs(context).getBoolean(KEY_LEVEL_OPEN + level, false);
	}

	/** Opens the level; the game calls it with the next level when a level is won. */
	public static void unlockLevel(Context context, int level)
	{
		prefs(context).edit().putBoolean(KEY_LEVEL_OPEN + level, true).commit();
	}

	/** A level has a shipped layout when the asset levels/level_NN.txt exists. */
	public static boolean hasShippedLayout(Context context, int level)
	{
		try
		{
			InputStream in = context.getAssets().open(String.format(Locale.US, "levels/level_%02d.txt", level));
			in.close();
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public static boolean isLevelChoosable(Context context, int level)
	{
		return isLevelUnlocked(context, level) && hasShippedLayout(context, level);
	}

	/** Hard is offered once level UNLOCK_DIFFICULTY_HARD_LEVEL is open. */
	public static boolean isHardOffered(Context context)
	{
		return isLevelUnlocked(context, GameDesignData.UNLOCK_DIFFICULTY_HARD_LEVEL);
	}

	/** The difficulty chosen now (an HP-modifier column). */
	public static int getDifficulty()
	{
		return mDifficulty;
	}

	// ---- the screen ----

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mAlive++;
		if (ImageTable.mLevelSelectTable.get(R.drawable.gng_levelmap_01) == null)
		{
			ImageTable.loadLevelSelectMenuImages(this);
		}
		setContentView(R.layout.level_selection);

		mPage = savedInstanceState != null ? savedInstanceState.getInt("page") : highestUnlockedLevel() / LEVELS_PER_PAGE;

		for (int i = 0; i < SLOTS.length; i++)
		{
			final int slot = i;
			findViewById(SLOTS[i]).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					chooseLevel(mPage * LEVELS_PER_PAGE + slot);
				}
			});
		}
		findViewById(R.id.bt_previous_page).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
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
		((RadioGroup) findViewById(R.id.difficulty)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if (checkedId == R.id.rb_hard)
					mDifficulty = GameDesignData.WAVE_DATA_HP_MODIFIER_HARD;
				else if (checkedId == R.id.rb_medium)
					mDifficulty = GameDesignData.WAVE_DATA_HP_MODIFIER_MEDIUM;
				else
					mDifficulty = GameDesignData.WAVE_DATA_HP_MODIFIER;
			}
		});
	}

	private int highestUnlockedLevel()
	{
		int highest = 0;
		for (int level = 0; level < LEVEL_COUNT; level++)
		{
			if (isLevelUnlocked(this, level))
				highest = level;
		}
		return highest;
	}

	public int getPage()
	{
		return mPage;
	}

	/** Shows the page (0 to 9) with its level map and its six levels. */
	public void showPage(int page)
	{
		int pages = (LEVEL_COUNT + LEVELS_PER_PAGE - 1) / LEVELS_PER_PAGE;
		mPage = Math.max(0, Math.min(pages - 1, page));
		((ImageView) findViewById(R.id.level_map)).setImageBitmap(ImageTable.mLevelSelectTable.get(LEVEL_MAPS[mPage % LEVEL_MAPS.length]));
		((TextView) findViewById(R.id.page_title)).setText(getString(R.string.level_select_page, mPage + 1, pages));
		findViewById(R.id.bt_previous_page).setEnabled(mPage > 0);
		findViewById(R.id.bt_next_page).setEnabled(mPage < pages - 1);

		for (int i = 0; i < SLOTS.length; i++)
		{
			int level = mPage * LEVELS_PER_PAGE + i;
			Button button = (Button) findViewById(SLOTS[i]);
			button.setVisibility(level < LEVEL_COUNT ? View.VISIBLE : View.INVISIBLE);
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
				boolean shipped = hasShippedLayout(this, level);
				button.setText(shipped ? number : number + "\n" + getString(R.string.level_not_shipped));
				button.setBackgroundColor(shipped ? Color.rgb(140, 70, 20) : Color.rgb(170, 130, 90));
				button.setTextColor(Color.WHITE);
				button.setEnabled(shipped);
			}
		}
	}

	private void showDifficulty()
	{
		boolean hard = isHardOffered(this);
		findViewById(R.id.rb_hard).setVisibility(hard ? View.VISIBLE : View.GONE);
		if (!hard && mDifficulty == GameDesignData.WAVE_DATA_HP_MODIFIER_HARD)
			mDifficulty = GameDesignData.WAVE_DATA_HP_MODIFIER;
		int checked = mDifficulty == GameDesignData.WAVE_DATA_HP_MODIFIER_HARD ? R.id.rb_hard
				: mDifficulty == GameDesignData.WAVE_DATA_HP_MODIFIER_MEDIUM ? R.id.rb_medium : R.id.rb_easy;
		((RadioGroup) findViewById(R.id.difficulty)).check(checked);
	}

	/** Starts the game screen with the level and the difficulty, if the level can be chosen. */
	public boolean chooseLevel(int level)
	{
		if (level < 0 || level >= LEVEL_COUNT || !isLevelChoosable(this, level))
			return false;
		startActivity(new Intent(this, GameScreenActivity.class).putExtra(EXTRA_LEVEL, level).putExtra(EXTRA_DIFFICULTY, mDifficulty));
		return true;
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
		// a level won in the meantime is open now
		showDifficulty();
		showPage(mPage);
	}

	@Override
	protected void onDestroy()
	{
		((ImageView) findViewById(R.id.level_map)).setImageBitmap(null);
		if (--mAlive <= 0)
		{
			mAlive = 0;
			ImageTable.recycleLevelSelectImages();
		}
		super.onDestroy();
	}
}
