/*
 * Shared helpers and tests for the game screen, which FightTest reuses. start opens
 * GameScreenActivity for a level and difficulty, then stops the loop thread so that ticks can step
 * it in 30 ms steps. touch, tap, drag and hire send touch events to the playfield at a unit's
 * screen position, while answer and dialogText work on the latest dialog. The tests read the
 * static game state of GunsAndGloryThread and Playfield directly after each step.
 */
package com.hg.gunsandglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hg.gunsandglory.datastorage.GameDesignData;
import com.hg.gunsandglory.game.GunsAndGloryThread;
import com.hg.gunsandglory.game.Playfield;
import com.hg.gunsandglory.game.Sound;
import com.hg.gunsandglory.gamelogic.GameObjectCollectable;
import com.hg.gunsandglory.gamelogic.GameObjectUnit;
import com.hg.gunsandglory.graphics.ImageTable;
import com.hg.gunsandglory.view.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Playing a level: the level, the HUD, hiring, steering, chests, upgrades and pausing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class GameScreenTest
{
	static ActivityController<GameScreenActivity> start(int level, int difficulty)
	{
		// Level and difficulty travel as intent extras, under the keys declared by
		// LevelSelectionScreenActivity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameScreenActivity.class).putExtra(LevelSelectionScreenActivity.EXTRA_LEVEL, level)
				.putExtra(LevelSelectionScreenActivity.EXTRA_DIFFICULTY, difficulty);
		// setup runs the activity through create, start and resume, after which Playfield.mThread
		// exists.
		ActivityController<GameScreenActivity> controller = Robolectric.buildActivity(GameScreenActivity.class, intent).setup();
		// the test steps the loop itself
		Playfield.mThread.setRunning(false);
		return controller;
	}

	static void ticks(int count)
	{
		for (int i = 0; i < count; i++)
		{
			// Each call advances the game by 30 ms, so n ticks make n x 30 ms of game time.
			Playfield.mThread.tick(30);
		}
	}

	public static ActivityController<GameScreenActivity> start(int level)
	{
		// Without an explicit difficulty, the normal hit-point modifier is used.
		return start(level, GameDesignData.WAVE_DATA_HP_MODIFIER);
	}

	static GameObjectUnit unit(int type, int activity)
	{
		// Returns the first unit in list order that matches both type and activity; throwing
		// AssertionError makes a missing unit fail the test directly.
		for (GameObjectUnit unit : GunsAndGloryThread.gom.gameObjectsUnits)
		{
			if (unit.unit == type && unit.activityStatus == activity)
			{
				return unit;
			}
		}
		throw new AssertionError("no unit " + type);
	}

	static void touch(int action, float x, float y)
	{
		// Down time, event time and meta state are left at zero; only the action and the position
		// are set.
		Playfield.instance.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static float screenX(GameObjectUnit unit)
	{
		// Converts fine units, 7680 per tile, into pixels. For example, fineX 11520 with a 32 px
		// tile gives 11520 x 32 / 7680 = 48.
		return unit.fineX * GunsAndGloryThread.realTilesize / 7680f;
	}

	static float screenY(GameObjectUnit unit)
	{
		// The same conversion as screenX, shifted 8 px up.
		return unit.fineY * GunsAndGloryThread.realTilesize / 7680f - 8;
	}

	static void tap(GameObjectUnit unit)
	{
		// A down followed by an up at the same point, with no move between, counts as a tap.
		touch(MotionEvent.ACTION_DOWN, screenX(unit), screenY(unit));
		touch(MotionEvent.ACTION_UP, screenX(unit), screenY(unit));
	}

	/** Taps the sleeping unit and answers its dialog with ok. */
	static void hire(GameObjectUnit unit)
	{
		tap(unit);
		// ok hires only when cash suffices, so the status check makes a short purse fail here.
		answer(R.id.dialog_ok);
		assertEquals(GameObjectUnit.UNIT_ACTIVITY_ACTIVE, unit.activityStatus);
	}

	/** Taps the unit, then drags from it by dx, dy pixels and steps the loop. */
	static void drag(GameObjectUnit unit, float dx, float dy, int ticks)
	{
		// There is no up event, so the unit stays held and keeps walking while the ticks run.
		touch(MotionEvent.ACTION_DOWN, screenX(unit), screenY(unit));
		touch(MotionEvent.ACTION_MOVE, screenX(unit) + dx, screenY(unit) + dy);
		ticks(ticks);
	}

	static String dialogText()
	{
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString();
	}

	static void answer(int button)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		// Every answer must close its dialog, or the test fails here.
		assertFalse(dialog.isShowing());
	}

	static boolean played(int sound) throws Exception
	{
		// Sound keeps its SoundPool in a private static field, read here by reflection;
		// Robolectric's shadow records which resources were played.
		Field field = Sound.class.getDeclaredField("mSoundPool");
		field.setAccessible(true);
		return Shadows.shadowOf((SoundPool) field.get(null)).wasResourcePlayed(sound);
	}

	@Test
	public void levelStartsFromItsRowAndLayoutAndFreesImagesAtItsEnd()
	{
		ActivityController<GameScreenActivity> controller = start(0);
		// Starting cash comes from the level's row in the design table.
		assertEquals(GameDesignData.gameDesignData[0][GameDesignData.LEVEL_DATA_CASH], GunsAndGloryThread.cash);
		assertEquals(50, GunsAndGloryThread.lives);
		assertEquals(GunsAndGloryThread.lives, GunsAndGloryThread.maxLives);
		// Level 0 allows no upgrades, which is why the upgrade sign below is INVISIBLE.
		assertEquals(0, GunsAndGloryThread.maxUpgrades);
		assertEquals(15, GunsAndGloryThread.bgm.width);
		// the gunslinger on duty from the start, the others asleep
		unit(GameObjectUnit.UNIT_TYPE_DESPERADO, GameObjectUnit.UNIT_ACTIVITY_ACTIVE);
		unit(GameObjectUnit.UNIT_TYPE_DESPERADO, GameObjectUnit.UNIT_ACTIVITY_READY_FOR_PURCHASE);
		unit(GameObjectUnit.UNIT_TYPE_MAD_MEXICAN, GameObjectUnit.UNIT_ACTIVITY_READY_FOR_PURCHASE);
		assertTrue(controller.get().findViewById(R.id.playfield).getParent() instanceof GameScreen);
		assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.upgrade_sign).getVisibility());

		// The bitmaps are taken before destroy, to check that ending the activity recycles both
		// HUD and in-game images.
		android.graphics.Bitmap textbox = ImageTable.mMenuHudImages.get(R.drawable.gng_hud_2_textbox);
		android.graphics.Bitmap star = ImageTable.mIngameTable.get(R.drawable.gng_hud_1_top_star);
		controller.pause().stop().destroy();
		assertTrue(textbox.isRecycled());
		assertTrue(star.isRecycled());
	}

	@Test
	public void tapOnSleepingUnitOffersItAndOkHiresWhenCashSuffices() throws Exception
	{
		start(0);
		GameObjectUnit desperado = unit(GameObjectUnit.UNIT_TYPE_DESPERADO, GameObjectUnit.UNIT_ACTIVITY_READY_FOR_PURCHASE);

		// 65 is short of 75: the dialog says so and ok pays nothing
		tap(desperado);
		// The flag stays set while the unit dialog is up.
		assertTrue(GameScreenActivity.mShowingUnitDialog);
		assertTrue(dialogText().startsWith("Gunslinger\nNot enough cash"));
		answer(R.id.dialog_ok);
		assertEquals(65, GunsAndGloryThread.cash);
		assertEquals(GameObjectUnit.UNIT_ACTIVITY_READY_FOR_PURCHASE, desperado.activityStatus);

		// Enough cash to pay the price of 75.
		GunsAndGloryThread.cash = 200;
		tap(desperado);
		assertTrue(dialogText().contains("Hire the Gunslinger") && dialogText().contains("$75"));
		assertEquals(R.drawable.portrait_gunslinger, Shadows.shadowOf(((android.widget.ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_portrait))
				.getDrawable()).getCreatedFromResId());
		// cancel closes the dialog without paying.
		answer(R.id.dialog_cancel);
		assertEquals(200, GunsAndGloryThread.cash);

		tap(desperado);
		answer(R.id.dialog_ok);
		// 200 - 75 = 125.
		assertEquals(125, GunsAndGloryThread.cash);
		assertEquals(GameObjectUnit.UNIT_ACTIVITY_ACTIVE, desperado.activityStatus);
		assertTrue(played(R.raw.sound_desperado_yihaa));
		// The hired gunslinger becomes the only entry in spm.mPool.
		assertEquals(Arrays.asList(desperado), GunsAndGloryThread.spm.mPool);
	}

	@Test
	public void draggedUnitWalksThatWayUntilBlockedAndStopsWhenReleased()
	{
		start(0);
		// on tile 1,7; tile 3,7 is blocked
		GameObjectUnit desperado = unit(GameObjectUnit.UNIT_TYPE_DESPERADO, GameObjectUnit.UNIT_ACTIVITY_ACTIVE);
		int startX = desperado.fineX;
		int startY = desperado.fineY;
		// A 40 px drag to the right selects the unit on both the playfield and the thread, and
		// moves it only along x.
		drag(desperado, 40, 0, 3);
		assertEquals(desperado, Playfield.instance.selUnit);
		assertEquals(desperado, GunsAndGloryThread.selectedUnit);
		assertTrue(desperado.fineX > startX);
		assertEquals(startY, desperado.fineY);
		// 100 more ticks, 3 s, let the unit walk until it is blocked.
		ticks(100);
		assertTrue(desperado.fineX > startX + 3840);
		// Its box ends at or before the blocked tile's left edge, 3 x 7680 = 23040.
		assertTrue(desperado.co.endX <= 3 * 7680);
		// The box's end lies 3200 fine units to the right of the unit's position, so the unit
		// stops 3200 short of it.
		assertEquals(desperado.co.endX - 3200, desperado.fineX);

		// released: the unit stays
		touch(MotionEvent.ACTION_UP, 0, 0);
		// A zero drag picks the unit up again without moving it.
		drag(desperado, 0, 0, 0);
		int x = desperado.fineX;
		// A 3 px drag is too small to move the unit.
		drag(desperado, -3, 0, 5);
		assertEquals(x, desperado.fineX);
		// A 40 px drag moves it back to the left.
		drag(desperado, -40, 0, 5);
		assertTrue(desperado.fineX < x);
	}

	@Test
	public void steamerIsHiredWholeAndMovesOnlyOnWater()
	{
		start(3);
		GameObjectUnit tail = unit(GameObjectUnit.UNIT_TYPE_STEAMER_TAIL, GameObjectUnit.UNIT_ACTIVITY_READY_FOR_PURCHASE);
		tap(tail);
		// Tapping only the tail offers the whole boat at one price.
		assertTrue(dialogText().contains("Hire the steamboat") && dialogText().contains("$150"));
		answer(R.id.dialog_ok);
		// Level 3 starts with 300, and the boat costs 150 once, not once per part.
		assertEquals(300 - 150, GunsAndGloryThread.cash);
		// After the hire, the middle part becomes the selected unit.
		assertEquals(GameObjectUnit.UNIT_TYPE_STEAMER_MIDDLE, GunsAndGloryThread.selectedUnit.unit);
		// getVehicle gives the parts of the boat, and each one listed has become active.
		for (GameObjectUnit part : GunsAndGloryThread.gom.getVehicle(tail))
		{
			assertEquals(GameObjectUnit.UNIT_ACTIVITY_ACTIVE, part.activityStatus);
		}
		// Unlike the gunslinger, the steamer adds nothing to spm.mPool.
		assertTrue(GunsAndGloryThread.spm.mPool.isEmpty());

		// land above: it stays in its row of water
		int x = tail.fineX;
		// Dragging up toward land leaves the box at or below row 5, and x does not change either.
		drag(tail, 0, -40, 20);
		assertTrue(tail.co.startY >= 5 * 7680);
		assertEquals(x, tail.fineX);
		// water to the right up to the bridge on column 7: all parts move together
		GameObjectUnit front = unit(GameObjectUnit.UNIT_TYPE_STEAMER_FRONT_1, GameObjectUnit.UNIT_ACTIVITY_ACTIVE);
		int frontX = front.fineX;
		drag(tail, 40, 0, 100);
		assertTrue(tail.fineX > x);
		// The tail and the front move the same distance, so the parts move as one.
		assertEquals(tail.fineX - x, front.fineX - frontX);
		// The front's box stops at or before column 7, 7 x 7680 = 53760.
		assertTrue(front.co.endX <= 7 * 7680);
	}

	@Test
	public void chestsSpawnAtTheirPlacesAndAUnitWalkingIntoOneGetsItsBonus()
	{
		start(2);
		// 30 ticks, 0.9 s, let every chest place fill.
		ticks(30);
		// four places: all filled
		assertEquals(4, GunsAndGloryThread.gom.gameObjectsChests.size());
		GameObjectCollectable chest = null;
		for (GameObjectCollectable c : GunsAndGloryThread.gom.gameObjectsChests)
		{
			// Keeps the chest on tile 5,6.
			chest = c.fullX == 5 && c.fullY == 6 ? c : chest;
			assertFalse(c.spawn);
		}
		// Chest type 2 is the value the indian later gets as its bonus attribute.
		assertEquals(2, chest.unit);

		// the indian hired on 3,6 walks right into the speed chest on 5,6
		GameObjectUnit indian = unit(GameObjectUnit.UNIT_TYPE_INDIAN, GameObjectUnit.UNIT_ACTIVITY_READY_FOR_PURCHASE);
		hire(indian);
		drag(indian, 40, 0, 40);
		assertEquals(2, indian.bonusAttribute);
		// Pickup set the counter near UNIT_BUFF_DURATION, and less than 2000 ms has run off it
		// since.
		assertTrue(indian.bonusCounter > GameObjectUnit.UNIT_BUFF_DURATION - 2000);
		assertTrue(indian.fineX > chest.fineX);
		ticks(20);
		// After 20 more ticks the chest is gone from the list.
		assertFalse(GunsAndGloryThread.gom.gameObjectsChests.contains(chest));
	}

	@Test
	public void upgradeSignUpgradesTheSelectedUnitForItsPrice()
	{
		GameScreenActivity activity = start(4).get();
		View sign = activity.findViewById(R.id.upgrade_sign);
		tap(unit(GameObjectUnit.UNIT_TYPE_DESPERADO, GameObjectUnit.UNIT_ACTIVITY_READY_FOR_PURCHASE));
		answer(R.id.dialog_ok);
		GameObjectUnit desperado = GunsAndGloryThread.selectedUnit;
		// Level 4 starts with 250, and the gunslinger costs 75.
		assertEquals(250 - 75, GunsAndGloryThread.cash);
		assertTrue(GunsAndGloryThread.upgradeUnitPossible);
		// The sign shows only while the selected unit can be upgraded.
		assertEquals(View.VISIBLE, sign.getVisibility());

		sign.performClick();
		assertTrue(dialogText().contains("Upgrade the Gunslinger") && dialogText().contains("$25"));
		answer(R.id.dialog_ok);
		assertEquals(1, desperado.upgradeLevel);
		// The upgrade moves the unit to row 1 of its design table, which the reload time reflects.
		assertEquals(GameDesignData.unitDataDesperado[1][GameDesignData.UNIT_DATA_RELOAD_TIME], desperado.maxWeaponCooldown);
		// The upgrade costs a further 25.
		assertEquals(250 - 75 - 25, GunsAndGloryThread.cash);
		// level 4 allows one upgrade
		assertFalse(GunsAndGloryThread.upgradeUnitPossible);
		assertEquals(View.INVISIBLE, sign.getVisibility());
	}

	/** Whether the loop thread ticks (or waits to be resumed), once it has got there. */
	static boolean ticking(GunsAndGloryThread thread) throws InterruptedException
	{
		// Notes whether the thread is waiting now, then polls up to 100 x 10 ms for that to
		// change, so a thread on its way to wait or to resume has time to get there.
		boolean before = thread.getState() != Thread.State.WAITING;
		for (int i = 0; i < 100 && (thread.getState() != Thread.State.WAITING) == before; i++)
		{
			// a real thread: no clock to advance, so give it a moment to move on
			Thread.sleep(10);
		}
		// WAITING means parked until resumed; any other state counts as ticking.
		return thread.getState() != Thread.State.WAITING;
	}

	@Test
	public void losingFocusStopsTheLoopAndUnitsAndRegainingItResumes() throws Exception
	{
		GameScreenActivity activity = start(0).get();
		GameScreen screen = (GameScreen) activity.findViewById(R.id.playfield).getParent();
		GunsAndGloryThread thread = Playfield.mThread;
		GameObjectUnit desperado = unit(GameObjectUnit.UNIT_TYPE_DESPERADO, GameObjectUnit.UNIT_ACTIVITY_ACTIVE);
		// One tick of dragging gives the unit a direction before the focus changes.
		drag(desperado, 40, 0, 1);
		// From here on, the real loop thread runs instead of being stepped by hand.
		thread.setRunning(true);
		assertTrue(ticking(thread));

		// Losing focus parks the thread, sets mStopUnits and clears the drag direction.
		screen.onWindowFocusChanged(false);
		assertFalse(ticking(thread));
		assertTrue(GunsAndGloryThread.mStopUnits);
		assertEquals(0f, GunsAndGloryThread.mDirSelectedObjectX, 0f);

		screen.onWindowFocusChanged(true);
		assertTrue(ticking(thread));
		// The thread is stopped again, so the single tick below is the only step taken.
		thread.setRunning(false);
		int x = desperado.fineX;
		thread.tick(30);
		assertFalse(GunsAndGloryThread.mStopUnits);
		// mStopUnits is cleared on that tick, but the unit stays put because its direction was
		// cleared.
		assertEquals(x, desperado.fineX);
	}
}
