/*
 * Plays levels with the game loop stepped by hand through GameScreenTest's start and ticks, to
 * check enemies, shots, damage, lives and how a level ends. The enemy helper places an enemy
 * straight into the shared object manager GunsAndGloryThread.gom, on a two-point path in fine
 * coordinates. Game state such as cash, lives, NOW and the playfield thread is static and is read
 * right after ticking.
 */
package com.hg.gunsandglory;

import static com.hg.gunsandglory.GameScreenTest.hire;
import static com.hg.gunsandglory.GameScreenTest.start;
import static com.hg.gunsandglory.GameScreenTest.ticks;
import static com.hg.gunsandglory.GameScreenTest.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.hg.gunsandglory.datastorage.GameDesignData;
import com.hg.gunsandglory.game.GunsAndGloryThread;
import com.hg.gunsandglory.game.Playfield;
import com.hg.gunsandglory.gamelogic.GameObjectEnemy;
import com.hg.gunsandglory.gamelogic.GameObjectUnit;
import com.hg.gunsandglory.widget.SheriffStarWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Vector;

/**
 * Playing a level: enemies, shots, damage, lives and the end of a level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class FightTest
{
	/** An enemy walking from tile x, y to the right. */
	static GameObjectEnemy enemy(int type, int x, int y, int hpModifier)
	{
		// Positions are in fine units of 7680 per tile, and adding 3840, half a tile, centres a
		// point on its tile. For example, tile 5 gives 5 x 7680 + 3840 = 42240.
		Vector<int[]> path = new Vector<int[]>();
		path.add(new int[] { x * 7680 + 3840, y * 7680 + 3840 });
		// The second point is the centre of column 14 on the same row, so the enemy walks straight
		// to the right.
		path.add(new int[] { 14 * 7680 + 3840, y * 7680 + 3840 });
		GameObjectEnemy enemy = new GameObjectEnemy(type, path, hpModifier);
		// An enemy takes part only once it is in the shared enemy list.
		GunsAndGloryThread.gom.gameObjectsEnemies.add(enemy);
		return enemy;
	}

	@Test
	public void wavesComeAlongThePathAndAUnitInRangeShootsThemForTheirReward()
	{
		// Hard difficulty passes the larger hit-point modifier into the waves.
		start(0, GameDesignData.WAVE_DATA_HP_MODIFIER_HARD);
		GameObjectUnit desperado = unit(GameObjectUnit.UNIT_TYPE_DESPERADO, GameObjectUnit.UNIT_ACTIVITY_ACTIVE);
		// Ticks until the first wave has spawned, rather than assuming its start time.
		while (GunsAndGloryThread.gom.gameObjectsEnemies.isEmpty())
		{
			ticks(1);
		}
		// the first wave's guerrillero enters on tile 0,5 with 18 x 155 / 100 hit points
		GameObjectEnemy enemy = GunsAndGloryThread.gom.gameObjectsEnemies.get(0);
		assertEquals(0, enemy.unit);
		// 18 x 155 = 2790, and integer division by 100 truncates that to 27.
		assertEquals(27, enemy.mMaxHitPoints);
		assertTrue(enemy.fineX < 7680 && enemy.fullY == 5);
		// in range: fired at once, the cooldown restarts
		assertEquals(1, GunsAndGloryThread.gom.gameObjectsShots.size());
		// The shot came on this same tick, so the cooldown still stands at its maximum.
		assertEquals(desperado.maxWeaponCooldown, desperado.currentWeaponCooldown);
		assertEquals(5, desperado.specialCoolDownCounter);
		// 20 ticks of 30 ms are 0.6 s. By then the enemy is dead and removed, and level 0's
		// starting 65 cash has gained a reward of 1.
		ticks(20);
		assertFalse(GunsAndGloryThread.gom.gameObjectsEnemies.contains(enemy));
		assertEquals(65 + 1, GunsAndGloryThread.cash);
	}

	@Test
	public void shotsHitForDamageTimesPenetrationOverTheirAreaAndBurningAmmoBurnsOn()
	{
		// level 2: the indian hired on 3,6 shoots fire (400), no area, burning 12 over 5 s
		start(2);
		GameObjectUnit indian = unit(GameObjectUnit.UNIT_TYPE_INDIAN, GameObjectUnit.UNIT_ACTIVITY_READY_FOR_PURCHASE);
		hire(indian);
		// Two enemies with modifier 75, the second one row lower, to see whether the shot spreads.
		GameObjectEnemy target = enemy(6, 5, 6, 75);
		GameObjectEnemy beside = enemy(6, 5, 7, 75);
		assertEquals(1875, target.mHitPoints);
		// A zero cooldown makes the indian fire on the next tick.
		indian.currentWeaponCooldown = 0;
		// The shot needs several ticks to fly, so the loop runs until it is gone and has done
		// damage.
		while (GunsAndGloryThread.gom.gameObjectsShots.size() > 0 || target.mHitPoints == 1875)
		{
			ticks(1);
		}
		// fire penetrates el patron by 50 %
		assertEquals(1875 - 200, target.mHitPoints);
		// The enemy one row down is untouched, because the fire shot has no area.
		assertEquals(1875, beside.mHitPoints);
		// the indian holds fire: the burning takes its 12 within the 5 s
		indian.activityStatus = GameObjectUnit.UNIT_ACTIVITY_NOTHING;
		// 80 ticks of 30 ms are 2.4 s, about halfway through the 5 s burn, so part but not all of
		// the 12 is gone.
		ticks(80);
		assertTrue(target.mHitPoints < 1675 && target.mHitPoints > 1675 - 12);
		// 90 more ticks bring the total to 5.1 s, past the burn, so exactly 12 has been taken.
		ticks(90);
		assertEquals(1675 - 12, target.mHitPoints);
		assertEquals(1875, beside.mHitPoints);

		// level 4: the cannon hired on 5,6 fires heavy shots (1250) over a quarter tile
		start(4);
		GameObjectUnit cannon = unit(GameObjectUnit.UNIT_TYPE_CANNON, GameObjectUnit.UNIT_ACTIVITY_READY_FOR_PURCHASE);
		hire(cannon);
		// Two enemies on the same spot and a third one row lower test the quarter-tile area.
		GameObjectEnemy first = enemy(6, 7, 6, 75);
		GameObjectEnemy second = enemy(6, 7, 6, 75);
		GameObjectEnemy apart = enemy(6, 7, 7, 75);
		cannon.currentWeaponCooldown = 0;
		// One tick is enough for the cannon to fire and start its sound.
		ticks(1);
		assertTrue(cannon.cannonSfx != null);
		while (GunsAndGloryThread.gom.gameObjectsShots.size() > 0)
		{
			ticks(1);
		}
		// 1250 x 25 / 100 = 312.5 truncates to 312; both stacked enemies take the same, while the
		// one a row away takes none.
		assertEquals(1875 - 312, first.mHitPoints);
		assertEquals(1875 - 312, second.mHitPoints);
		assertEquals(1875, apart.mHitPoints);
	}

	@Test
	public void anEnemyThroughCostsALifeAndTheLevelIsLostAtNone()
	{
		// level 1: no unit on duty
		GameScreenActivity activity = start(1).get();
		// Reset first, so the star widget's reaction to the lost life can be seen.
		SheriffStarWidget.starMoveCounter = 0;
		// Starting on column 13, the enemy has one tile left to the end of its path, so 60 ticks
		// (1.8 s) let it through.
		enemy(0, 13, 9, 100);
		ticks(60);
		// Lives start at 50, so one enemy through costs exactly one.
		assertEquals(49, GunsAndGloryThread.lives);
		assertTrue(SheriffStarWidget.starMoveCounter > 0);
		assertFalse(Playfield.mThread.mEnded);

		// With one life left, the next enemy through ends the level as lost.
		GunsAndGloryThread.lives = 1;
		enemy(0, 13, 9, 100);
		ticks(60);
		assertEquals(0, GunsAndGloryThread.lives);
		assertTrue(Playfield.mThread.mEnded);
		assertFalse(Playfield.mThread.mWon);
		// A lost level does not unlock the next one.
		assertFalse(LevelSelectionScreenActivity.isLevelUnlocked(activity, 2));
		assertEquals(activity.getString(R.string.T_LEVEL_LOST), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.result_text)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// ok on the result dialog finishes the game activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theLevelIsWonWhenAllWavesAreOutAndNoEnemyIsLeft()
	{
		GameScreenActivity activity = start(0).get();
		assertFalse(LevelSelectionScreenActivity.isLevelUnlocked(RuntimeEnvironment.getApplication(), 1));
		// The cap of 5000 ticks, 150 s of game time, stops the loop if the level never ends.
		int ticks = 0;
		while (!Playfield.mThread.mEnded && ticks++ < 5000)
		{
			ticks(1);
		}
		assertTrue(Playfield.mThread.mWon);
		// the last of the second wave's 26 enemies comes 25 x 900 ms after its first at 28 s
		assertTrue(GunsAndGloryThread.NOW > 28000 + 25 * 900);
		assertTrue(GunsAndGloryThread.lives > 0);
		// Winning unlocks the next level, here level 1.
		assertTrue(LevelSelectionScreenActivity.isLevelUnlocked(activity, 1));
		assertEquals(activity.getString(R.string.T_LEVEL_WON), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.result_text)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertTrue(activity.isFinishing());
	}
}
