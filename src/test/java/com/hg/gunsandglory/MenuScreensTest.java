package com.hg.gunsandglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class MenuScreensTest
{
	private final List<ActivityController<?>>	mStarted	= new ArrayList<ActivityController<?>>();
	private final Context						mContext	= RuntimeEnvironment.getApplication();

	@Before
	public void playableMusic()
	{
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100000, 0));
	}

	@After
	public void destroyScreens()
	{
		for (ActivityController<?> c : mStarted)
			c.pause().stop().destroy();
		Sound.stopMusic();
	}

	private <T extends GameActivity> T start(Class<T> type)
	{
		ActivityController<T> c = Robolectric.buildActivity(type).setup().windowFocusChanged(true);
		mStarted.add(c);
		return c.get();
	}

	private static void idle(int ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String nextStarted(GameActivity a)
	{
		Intent intent = shadowOf(a).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void mainMenuShowsTheAnimatedBanditPlaysMusicAndOpensLevelsAndHelp()
	{
		MainMenuScreenActivity menu = start(MainMenuScreenActivity.class);
		assertTrue(menu.findViewById(R.id.main_menu) instanceof MainMenuScreen);
		assertTrue(Sound.isMusicPlaying());
		assertNotNull(ImageTable.mMainMenuTable.get(R.drawable.gng_startmenu_3_bandit_0_box));
		assertNotNull(ImageTable.mStartMenuAnimationTable.get(R.drawable.gng_startmenu_3_bandit_6_smoke_8));

		BanditView bandit = (BanditView) menu.findViewById(R.id.bandit);
		int[] firstPose = bandit.getPose().clone();
		assertFalse(bandit.isStartEffectDone());
		boolean posed = false;
		for (int i = 0; i < 20 && !posed; i++)
		{
			idle(BanditView.TICK_MS);
			posed = !java.util.Arrays.equals(firstPose, bandit.getPose());
		}
		assertTrue("the variants take turns", posed);
		idle(3000);
		assertTrue(bandit.isStartEffectDone());
		assertNull(ImageTable.mStartMenuAnimationTable.get(R.drawable.gng_startmenu_3_bandit_1_wanted_1));

		menu.findViewById(R.id.bt_play).performClick();
		assertEquals(LevelSelectionScreenActivity.class.getName(), nextStarted(menu));
		menu.findViewById(R.id.bt_help).performClick();
		assertEquals(HelpScreenActivity.class.getName(), nextStarted(menu));

		ActivityController<?> c = mStarted.remove(0);
		c.pause();
		assertTrue(MainMenuScreenActivity.mPaused);
		assertFalse(Sound.isMusicPlaying());
		c.stop().destroy();
		assertNull(ImageTable.mMainMenuTable.get(R.drawable.gng_startmenu_3_bandit_0_box));
	}

	@Test
	public void helpScreenShowsTheTextWithMusic()
	{
		HelpScreenActivity help = start(HelpScreenActivity.class);
		assertTrue(help.findViewById(R.id.help_screen) instanceof HelpScreen);
		assertTrue(Sound.isMusicPlaying());
		assertTrue(((android.widget.TextView) help.findViewById(R.id.help_text)).getText().toString().contains("Hire"));
		help.findViewById(R.id.bt_back).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void freshInstallOpensLevelZeroOnlyOnTenPagesWithoutHard()
	{
		assertTrue(LevelSelectionScreenActivity.isLevelUnlocked(mContext, 0));
		assertFalse(LevelSelectionScreenActivity.isLevelUnlocked(mContext, 1));
		assertFalse(LevelSelectionScreenActivity.isHardOffered(mContext));

		LevelSelectionScreenActivity levels = start(LevelSelectionScreenActivity.class);
		assertTrue(levels.findViewById(R.id.level_selection) instanceof LevelSelectionScreen);
		assertTrue(Sound.isMusicPlaying());
		assertEquals(0, levels.getPage());
		assertNotNull(((ImageView) levels.findViewById(R.id.level_map)).getDrawable());
		assertTrue(((Button) levels.findViewById(R.id.level_slot_0)).getText().toString().startsWith("Level 1"));
		Button second = (Button) levels.findViewById(R.id.level_slot_1);
		assertFalse(second.isEnabled());
		assertTrue(second.getText().toString().contains("Locked"));
		assertEquals(View.GONE, levels.findViewById(R.id.rb_hard).getVisibility());
		assertFalse(levels.chooseLevel(1));

		for (int i = 0; i < 12; i++)
			levels.findViewById(R.id.bt_next_page).performClick();
		assertEquals(9, levels.getPage());
		assertEquals(60, LevelSelectionScreenActivity.LEVEL_COUNT);
		assertTrue(((Button) levels.findViewById(R.id.level_slot_5)).getText().toString().startsWith("Level 60"));
		assertFalse(levels.findViewById(R.id.bt_next_page).isEnabled());
	}

	@Test
	public void winningOpensTheNextLevelAndLevelThirtyOffersHard()
	{
		LevelSelectionScreenActivity.unlockLevel(mContext, 1);
		assertTrue(LevelSelectionScreenActivity.isLevelUnlocked(mContext, 1));
		assertFalse(LevelSelectionScreenActivity.isLevelUnlocked(mContext, 2));

		LevelSelectionScreenActivity.unlockLevel(mContext, GameDesignData.UNLOCK_DIFFICULTY_HARD_LEVEL - 1);
		assertFalse(LevelSelectionScreenActivity.isHardOffered(mContext));
		LevelSelectionScreenActivity levels = start(LevelSelectionScreenActivity.class);
		assertEquals(View.GONE, levels.findViewById(R.id.rb_hard).getVisibility());
		assertEquals(4, levels.getPage());

		// the game opens level 30 while the level selection waits behind it
		ActivityController<?> c = mStarted.get(0);
		c.pause();
		LevelSelectionScreenActivity.unlockLevel(mContext, 30);
		c.resume();
		assertTrue(LevelSelectionScreenActivity.isHardOffered(mContext));
		assertEquals(View.VISIBLE, levels.findViewById(R.id.rb_hard).getVisibility());
		levels.findViewById(R.id.rb_hard).performClick();
		assertEquals(GameDesignData.WAVE_DATA_HP_MODIFIER_HARD, LevelSelectionScreenActivity.getDifficulty());
		levels.findViewById(R.id.rb_medium).performClick();
		assertEquals(GameDesignData.WAVE_DATA_HP_MODIFIER_MEDIUM, LevelSelectionScreenActivity.getDifficulty());
	}

	@Test
	public void choosingLevelZeroStartsTheGameScreenWithLevelAndDifficulty()
	{
		LevelSelectionScreenActivity levels = start(LevelSelectionScreenActivity.class);
		levels.findViewById(R.id.rb_medium).performClick();
		levels.findViewById(R.id.level_slot_0).performClick();
		Intent started = shadowOf(levels).getNextStartedActivity();
		assertEquals(GameScreenActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(0, started.getIntExtra(LevelSelectionScreenActivity.EXTRA_LEVEL, -1));
		assertEquals(GameDesignData.WAVE_DATA_HP_MODIFIER_MEDIUM, started.getIntExtra(LevelSelectionScreenActivity.EXTRA_DIFFICULTY, -1));
		assertFalse(LevelSelectionScreenActivity.hasShippedLayout(mContext, 59));
	}
}
