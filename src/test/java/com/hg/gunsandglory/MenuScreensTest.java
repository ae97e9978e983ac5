/*
 * Tests the main menu, the help screen and the level selection. Each test starts its screens
 * through start(), which records their controllers so the @After method can take them down and
 * stop the music. Every MediaPlayer the app creates is collected in mPlayers, and assertMusic
 * demands exactly one. So a screen that builds a second player instead of going on with the first
 * fails. Unlocks go through LevelSelectionScreenActivity's static calls before or between screen
 * lifecycles, and the tests then check what the level buttons show and what the intents they start
 * carry.
 */
package com.hg.gunsandglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.gunsandglory.datastorage.GameDesignData;
import com.hg.gunsandglory.game.Sound;
import com.hg.gunsandglory.graphics.ImageTable;
import com.hg.gunsandglory.view.BanditView;
import com.hg.gunsandglory.view.HelpScreen;
import com.hg.gunsandglory.view.LevelSelectionScreen;
import com.hg.gunsandglory.view.MainMenuScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class MenuScreensTest
{
	private final List<ActivityController<?>>	mStarted	= new ArrayList<ActivityController<?>>();
	/**
	 * Every MediaPlayer created since this test began, in creation order, filled by the create
	 * listener in playableMusic.
	 */
	private final List<MediaPlayer>				mPlayers	= new ArrayList<MediaPlayer>();
	private final Context						mContext	= RuntimeEnvironment.getApplication();

	@Before
	public void playableMusic()
	{
		// Gives every data source a duration of 100000 ms and no preparation delay, so the shadow
		// player can prepare and play at once.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
	}

	@After
	public void destroyScreens()
	{
		// Each screen goes through pause, stop and destroy in start order before the static music
		// is stopped.
		for (ActivityController<?> c : mStarted)
			c.pause().stop().destroy();
		// Sound.stopMusic is static and runs after every screen is gone, ending music that any of
		// them started.
		Sound.stopMusic();
	}

	private <T extends GameActivity> ActivityController<T> start(Class<T> type)
	{
		// setup() runs create, start, resume and makes the window visible; focus is then given
		// too, because the help test shows music returning only after resume plus
		// windowFocusChanged(true).
		ActivityController<T> c = Robolectric.buildActivity(type).setup().windowFocusChanged(true);
		mStarted.add(c);
		return c;
	}

	/** The music is the one player created so far, and it plays or not. */
	private void assertMusic(boolean playing)
	{
		// Exactly one player: screens opened after the first must go on with that player rather
		// than create another.
		assertEquals(1, mPlayers.size());
		assertEquals(playing, mPlayers.get(0).isPlaying());
	}

	private static void idle(int ms)
	{
		// Advances the paused main looper's clock by ms and runs every task due in that time,
		// which drives the screens' timed animations.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String nextStarted(GameActivity a)
	{
		// getNextStartedActivity takes the intent off the queue, so each call sees only activities
		// started since the previous call; null means none.
		Intent intent = shadowOf(a).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static String text(GameActivity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void mainMenuShowsTheAnimatedBanditPlaysMusicAndOpensLevelsAndHelp()
	{
		ActivityController<MainMenuScreenActivity> c = start(MainMenuScreenActivity.class);
		MainMenuScreenActivity menu = c.get();
		assertTrue(menu.findViewById(R.id.main_menu) instanceof MainMenuScreen);
		assertMusic(true);
		assertNotNull(ImageTable.mMainMenuTable.get(R.drawable.gng_startmenu_3_bandit_0_box));
		assertNotNull(ImageTable.mStartMenuAnimationTable.get(R.drawable.gng_startmenu_3_bandit_1_wanted_1));

		BanditView bandit = (BanditView) menu.findViewById(R.id.bandit);
		int[] firstPose = bandit.getPose().clone();
		boolean posed = false;
		// Polls in 100 ms steps for at most 40 steps, that is 4 seconds, until the bandit's pose
		// differs from the first one.
		for (int i = 0; i < 40 && !posed; i++)
		{
			idle(100);
			posed = !Arrays.equals(firstPose, bandit.getPose());
		}
		assertTrue("the variants take turns", posed);
		// Another 3 seconds, after which the start animation's image must have been released.
		idle(3000);
		assertNull("the start effect played once", ImageTable.mStartMenuAnimationTable.get(R.drawable.gng_startmenu_3_bandit_1_wanted_1));

		menu.findViewById(R.id.bt_play).performClick();
		assertEquals(LevelSelectionScreenActivity.class.getName(), nextStarted(menu));
		menu.findViewById(R.id.bt_help).performClick();
		assertEquals(HelpScreenActivity.class.getName(), nextStarted(menu));

		// This test takes the menu down itself, so it leaves the @After list to avoid a second
		// pause and destroy.
		mStarted.remove(c);
		c.pause();
		assertTrue(MainMenuScreenActivity.mPaused);
		assertMusic(false);
		c.stop().destroy();
		// Destroying the menu releases its images from ImageTable.mMainMenuTable.
		assertNull(ImageTable.mMainMenuTable.get(R.drawable.gng_startmenu_3_bandit_0_box));
	}

	@Test
	public void helpShowsTheTextAndTheMenuMusicGoesOnWithoutRestarting()
	{
		// The menu loses focus and pauses first, as it does when another screen comes in front, so
		// its music stops.
		start(MainMenuScreenActivity.class).windowFocusChanged(false).pause();
		assertMusic(false);
		ActivityController<HelpScreenActivity> c = start(HelpScreenActivity.class);
		HelpScreenActivity help = c.get();
		assertTrue(help.findViewById(R.id.help_screen) instanceof HelpScreen);
		// Still one player, now playing: the help screen resumes the menu's music instead of
		// creating a new player.
		assertMusic(true);
		assertTrue(text(help, R.id.help_text).contains("Hire"));

		c.pause();
		assertMusic(false);
		c.resume().windowFocusChanged(true);
		assertMusic(true);
		help.findViewById(R.id.bt_back).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void freshInstallOpensLevelZeroOnlyOnTenPagesWithoutHard()
	{
		LevelSelectionScreenActivity levels = start(LevelSelectionScreenActivity.class).get();
		assertTrue(levels.findViewById(R.id.level_selection) instanceof LevelSelectionScreen);
		assertMusic(true);
		// A fresh install has only level index 0 open, so the first page is shown.
		assertEquals("Map 1 of 10", text(levels, R.id.page_title));
		assertNotNull(((ImageView) levels.findViewById(R.id.level_map)).getDrawable());
		assertEquals("Level 1", text(levels, R.id.level_slot_0));
		Button second = (Button) levels.findViewById(R.id.level_slot_1);
		assertFalse(second.isEnabled());
		assertEquals("Level 2\nLocked", second.getText().toString());
		second.performClick();
		assertNull(nextStarted(levels));
		assertEquals(View.GONE, levels.findViewById(R.id.rb_hard).getVisibility());

		levels.findViewById(R.id.level_slot_0).performClick();
		Intent started = shadowOf(levels).getNextStartedActivity();
		assertEquals(GameScreenActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(0, started.getIntExtra(LevelSelectionScreenActivity.EXTRA_LEVEL, -1));
		// Without a difficulty chosen, the started level gets WAVE_DATA_HP_MODIFIER.
		assertEquals(GameDesignData.WAVE_DATA_HP_MODIFIER, started.getIntExtra(LevelSelectionScreenActivity.EXTRA_DIFFICULTY, -1));
		levels.findViewById(R.id.rb_medium).performClick();
		levels.findViewById(R.id.level_slot_0).performClick();
		started = shadowOf(levels).getNextStartedActivity();
		assertEquals(GameDesignData.WAVE_DATA_HP_MODIFIER_MEDIUM, started.getIntExtra(LevelSelectionScreenActivity.EXTRA_DIFFICULTY, -1));

		// Twelve clicks, three more than the nine needed to go from page 1 to page 10, so the
		// button must stop at the last page.
		for (int i = 0; i < 12; i++)
			levels.findViewById(R.id.bt_next_page).performClick();
		assertEquals("Map 10 of 10", text(levels, R.id.page_title));
		// Page 10 at six slots a page ends with index 59, labelled "Level 60"; startsWith allows a
		// suffix such as the locked line.
		assertTrue(text(levels, R.id.level_slot_5).startsWith("Level 60"));
		assertFalse(levels.findViewById(R.id.bt_next_page).isEnabled());
	}

	@Test
	public void wonLevelsOpenTheNextAndLevelThirtyOffersHard()
	{
		// unlockLevel opens only the index given: 1 becomes open and 2 stays shut.
		LevelSelectionScreenActivity.unlockLevel(mContext, 1);
		assertTrue(LevelSelectionScreenActivity.isLevelUnlocked(mContext, 1));
		assertFalse(LevelSelectionScreenActivity.isLevelUnlocked(mContext, 2));
		for (int level = 2; level < GameDesignData.UNLOCK_DIFFICULTY_HARD_LEVEL; level++)
			LevelSelectionScreenActivity.unlockLevel(mContext, level);

		ActivityController<LevelSelectionScreenActivity> c = start(LevelSelectionScreenActivity.class);
		LevelSelectionScreenActivity levels = c.get();
		// The loop leaves UNLOCK_DIFFICULTY_HARD_LEVEL - 1 as the highest open index. At six a
		// page, "Map 5" holds indexes 24 to 29.
		assertEquals("the page of the highest open level", "Map 5 of 10", text(levels, R.id.page_title));
		assertEquals(View.GONE, levels.findViewById(R.id.rb_hard).getVisibility());

		// the game opens the other levels while the level selection waits behind it
		c.pause();
		// Unlocks made while the screen is paused must show after resume, so the screen rereads
		// them there.
		for (int level = GameDesignData.UNLOCK_DIFFICULTY_HARD_LEVEL; level < GameDesignData.gameDesignData.length; level++)
			LevelSelectionScreenActivity.unlockLevel(mContext, level);
		c.resume();
		assertEquals(View.VISIBLE, levels.findViewById(R.id.rb_hard).getVisibility());
		levels.findViewById(R.id.rb_hard).performClick();
		// Four previous-page clicks go from page 5 back to page 1.
		for (int i = 0; i < 4; i++)
			levels.findViewById(R.id.bt_previous_page).performClick();
		int[] slots = { R.id.level_slot_0, R.id.level_slot_1, R.id.level_slot_2, R.id.level_slot_3, R.id.level_slot_4, R.id.level_slot_5 };
		for (int level = 0; level < GameDesignData.gameDesignData.length; level++)
		{
			// Each time the index reaches a multiple of six, the next page is opened before its
			// first slot is read.
			if (level > 0 && level % slots.length == 0)
				levels.findViewById(R.id.bt_next_page).performClick();
			Button slot = (Button) levels.findViewById(slots[level % slots.length]);
			// The label has no locked line, so every level is open.
			assertEquals("Level " + (level + 1), slot.getText().toString());
			slot.performClick();
			Intent started = shadowOf(levels).getNextStartedActivity();
			assertEquals(level, started.getIntExtra(LevelSelectionScreenActivity.EXTRA_LEVEL, -1));
			assertEquals(GameDesignData.WAVE_DATA_HP_MODIFIER_HARD, started.getIntExtra(LevelSelectionScreenActivity.EXTRA_DIFFICULTY, -1));
		}
	}
}
