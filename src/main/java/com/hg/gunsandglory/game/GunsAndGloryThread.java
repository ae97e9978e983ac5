package com.hg.gunsandglory.game;

import android.os.SystemClock;

import com.hg.gunsandglory.GameScreenActivity;
import com.hg.gunsandglory.LevelSelectionScreenActivity;
import com.hg.gunsandglory.datastorage.DummyGameObjectCollectable;
import com.hg.gunsandglory.datastorage.DummyGameObjectUnit;
import com.hg.gunsandglory.datastorage.GameDesignData;
import com.hg.gunsandglory.datastorage.LevelLayout;
import com.hg.gunsandglory.gamelogic.CollisionManager;
import com.hg.gunsandglory.gamelogic.GameObjectCollectable;
import com.hg.gunsandglory.gamelogic.GameObjectEnemy;
import com.hg.gunsandglory.gamelogic.GameObjectShot;
import com.hg.gunsandglory.gamelogic.GameObjectUnit;
import com.hg.gunsandglory.util.Util;
import com.hg.gunsandglory.widget.SheriffStarWidget;

import android.graphics.Rect;

import java.util.Vector;

/**
 * The game loop of a level. The level's state is held in statics that the game objects read;
 * each tick advances the time, moves the units, counts the bonuses down, spawns the chests, sends
 * the waves' enemies along the path, lets the units fire and the shots land, and updates the
 * effects, then asks the playfield to redraw. The loop ticks while it runs and is not paused. The
 * level is won when all waves are out and no enemy is left, lost at 0 lives.
 */
public class GunsAndGloryThread extends Thread
{
	/** The time between two ticks, in ms. */
	public static final int				TICK_TIME			= 30;

	/** Game time since the level started, and the length of the last tick, in ms. */
	public static long					NOW;
	public static long					dt;

	public static int					cash;
	public static int					lives;
	public static int					maxLives;
	public static int					maxUpgrades;
	public static boolean				upgradeUnitPossible;

	/** A tile's side in pixels, and the screen's scale from the 32 px art. */
	public static int					realTilesize		= 32;
	public static int					scale				= 1;
	public static float					mScalingFactor		= 1f;
	/** The camera in fine units. */
	public static int					cameraX;
	public static int					cameraY;

	public static GameObjectUnit		selectedUnit;
	/** The direction the player drags the selected unit in, 0, 0 for none. */
	public static float					mDirSelectedObjectX;
	public static float					mDirSelectedObjectY;
	/** Set when the game loses focus: the units stop at the next tick. */
	public static boolean				mStopUnits;

	public static SpawnPoolManager		spm;
	public static SoundEffectsManager	sfxm;
	public static GameObjectManager		gom;
	public static CollisionManager		cmUnits;
	public static BackgroundManager		bgm;

	private int							mLevel;
	private int							mDifficulty;
	private LevelLayout					mLayout;
	private boolean						mRunning;
	private boolean						mPaused;
	private boolean						mQuit;
	private long						mLastTickTime;
	private int							mChestsSpawned;
	private long						mNextChestTime;
	/** The path in fine units, each {x, y}. */
	private Vector<int[]>				mPath				= new Vector<int[]>();
	/** How many enemies each wave has sent. */
	private int[]						mWaveSent;
	/** The level is over: won or lost. */
	public boolean						mEnded;
	public boolean						mWon;

	/**
	 * Sets up the level: its row of GameDesignData.gameDesignData gives cash, lives and upgrades;
	 * the layout gives the map and the units.
	 *
	 * @param difficulty the HP-modifier column of the level's row
	 */
	public GunsAndGloryThread(LevelLayout layout, int level, int difficulty)
	{
		super("GunsAndGloryThread");
		// As a daemon, the loop never keeps the process alive.
		setDaemon(true);
		mLayout = layout;
		mLevel = level;
		mDifficulty = difficulty;

		// The level number indexes the design table directly, so it must have a row there.
		int[] levelData = GameDesignData.gameDesignData[level];
		// The statics outlive a level, so every one of them is reset here.
		NOW = 0;
		dt = 0;
		cash = levelData[GameDesignData.LEVEL_DATA_CASH];
		maxLives = levelData[GameDesignData.LEVEL_DATA_LIVES];
		lives = maxLives;
		maxUpgrades = levelData[GameDesignData.LEVEL_DATA_MAX_UPGRADES];
		upgradeUnitPossible = false;
		selectedUnit = null;
		mDirSelectedObjectX = 0;
		mDirSelectedObjectY = 0;
		mStopUnits = false;
		cameraX = 0;
		cameraY = 0;
		// The first chest comes one full chest interval into the level.
		mNextChestTime = levelData[GameDesignData.LEVEL_DATA_CHEST_TIME];

		// The collision manager needs the map, and the units need the collision manager, so this
		// order is required.
		bgm = new BackgroundManager(layout);
		cmUnits = new CollisionManager(bgm);
		gom = new GameObjectManager();
		spm = new SpawnPoolManager();
		sfxm = new SoundEffectsManager();
		for (int[] point : layout.mPath)
		{
			// Enemies walk between tile centres in fine units.
			mPath.add(new int[] { LevelLayout.tileCenter(point[0]), LevelLayout.tileCenter(point[1]) });
		}
		mWaveSent = new int[layout.mWaves.size()];
		for (DummyGameObjectUnit dummy : layout.mUnits)
		{
			GameObjectUnit unit = new GameObjectUnit(dummy.mX, dummy.mY, dummy.mZ, dummy.mUnit, dummy.mUnitGroup, dummy.mUpgradeLevel, cmUnits);
			unit.setUnitActivity(dummy.activityStatus);
			gom.gameObjectsUnits.add(unit);
		}
	}

	@Override
	public void run()
	{
		while (true)
		{
			synchronized (this)
			{
				try
				{
					// While stopped or paused, mLastTickTime is cleared, so the first tick after a
					// wait counts TICK_TIME and not the length of the pause.
					while (!mQuit && (!mRunning || mPaused))
					{
						mLastTickTime = 0;
						wait();
					}
				}
				catch (InterruptedException e)
				{
					return;
				}
				if (mQuit)
				{
					return;
				}
				long time = SystemClock.uptimeMillis();
				// Gaps are capped at 100 ms, so a stall of 250 ms advances the game by only 100
				// ms.
				long elapsed = mLastTickTime == 0 ? TICK_TIME : Math.min(time - mLastTickTime, 100);
				mLastTickTime = time;
				// tick runs under the lock that onDraw and onTouchEvent also take, so they never
				// see a half-done tick.
				tick(elapsed);
			}
			try
			{
				// The sleep is outside the lock so drawing and touches can get in between ticks.
				// The period is TICK_TIME plus the tick's own time.
				Thread.sleep(TICK_TIME);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	public synchronized void setRunning(boolean running)
	{
		mRunning = running;
		notifyAll();
	}

	public synchronized void setPaused(boolean paused)
	{
		mPaused = paused;
		notifyAll();
	}

	/** Ends the loop for good (the level is left). */
	public synchronized void quit()
	{
		mQuit = true;
		notifyAll();
	}

	/**
	 * One step of the game, elapsed ms after the last.
	 */
	public synchronized void tick(long elapsed)
	{
		// Once the level has ended, NOW stops and nothing moves.
		if (mEnded)
		{
			return;
		}
		dt = elapsed;
		NOW += elapsed;

		// mStopUnits cancels the current drag once and is then cleared.
		if (mStopUnits)
		{
			mStopUnits = false;
			mDirSelectedObjectX = 0;
			mDirSelectedObjectY = 0;
		}
		// The order matters: units are steered before they move, waves are sent before enemies
		// update, and shots fire before they land. The end check sees the results of all of these.
		steerSelectedUnit();
		moveUnits();
		updateBonuses();
		updateChests();
		sendWaves();
		updateEnemies();
		fire();
		updateShots();
		checkEnd();

		if (Playfield.instance != null)
		{
			Playfield.instance.mStar.updateStar();
			Playfield.instance.postInvalidate();
		}
	}

	/**
	 * Points the selected unit (all parts of its vehicle) where the player drags.
	 */
	private void steerSelectedUnit()
	{
		if (selectedUnit == null || selectedUnit.activityStatus != GameObjectUnit.UNIT_ACTIVITY_ACTIVE)
		{
			return;
		}
		// The drag is normalised: a drag of (30, 40) sets the direction (0.6, 0.8).
		float length = (float) Math.sqrt(mDirSelectedObjectX * mDirSelectedObjectX + mDirSelectedObjectY * mDirSelectedObjectY);
		if (length == 0)
		{
			return;
		}
		for (GameObjectUnit part : gom.getVehicle(selectedUnit))
		{
			part.setDirection(mDirSelectedObjectX / length, mDirSelectedObjectY / length);
		}
	}

	/**
	 * Moves every unit; the parts of a vehicle move only in the directions none of them is
	 * blocked in.
	 */
	private void moveUnits()
	{
		Vector<GameObjectUnit> done = new Vector<GameObjectUnit>();
		// Iterates over a copy. done makes sure each vehicle is moved once per tick, even though
		// every one of its parts is in the list.
		for (GameObjectUnit unit : new Vector<GameObjectUnit>(gom.gameObjectsUnits))
		{
			if (done.contains(unit))
			{
				continue;
			}
			Vector<GameObjectUnit> parts = gom.getVehicle(unit);
			done.addAll(parts);
			boolean blockedX = false;
			boolean blockedY = false;
			for (GameObjectUnit part : parts)
			{
				part.makeMoveCheck();
				blockedX |= part.movementBlockedX;
				blockedY |= part.movementBlockedY;
			}
			if (parts.size() > 1 && (blockedX || blockedY))
			{
				// the parts move together: what blocks one part blocks all
				for (GameObjectUnit part : parts)
				{
					// Only the blocked axis is zeroed, and the check is run again before the parts
					// move.
					part.xDir = blockedX ? 0 : part.xDir;
					part.yDir = blockedY ? 0 : part.yDir;
					part.makeMoveCheck();
				}
			}
			for (GameObjectUnit part : parts)
			{
				part.move();
			}
		}
	}

	private void updateBonuses()
	{
		for (GameObjectUnit unit : gom.gameObjectsUnits)
		{
			if (unit.bonusCounter > 0)
			{
				// bonusCounter counts down in ms. When it reaches 0 or below, the bonus is
				// cleared.
				unit.bonusCounter -= dt;
				if (unit.bonusCounter <= 0)
				{
					unit.setBonus(0, 0);
				}
			}
		}
	}

	/**
	 * Chests appear one every LEVEL_DATA_CHEST_TIME ms on a free chest place, up to
	 * LEVEL_DATA_MAX_CHESTS_PLAYFIELD at once and LEVEL_DATA_MAX_CHESTS in the level; each waits
	 * until it is collected.
	 */
	private void updateChests()
	{
		int[] levelData = GameDesignData.gameDesignData[mLevel];
		for (GameObjectCollectable chest : new Vector<GameObjectCollectable>(gom.gameObjectsChests))
		{
			chest.update();
			if (chest.mGone)
			{
				gom.gameObjectsChests.remove(chest);
			}
		}
		if (NOW < mNextChestTime)
		{
			return;
		}
		// The next chest time moves on even when nothing spawns here, so after a cap is reached or
		// no place is free the next try waits a full interval.
		mNextChestTime = NOW + levelData[GameDesignData.LEVEL_DATA_CHEST_TIME];
		if (mChestsSpawned >= levelData[GameDesignData.LEVEL_DATA_MAX_CHESTS]
				|| gom.gameObjectsChests.size() >= levelData[GameDesignData.LEVEL_DATA_MAX_CHESTS_PLAYFIELD])
		{
			return;
		}
		Vector<DummyGameObjectCollectable> free = new Vector<DummyGameObjectCollectable>();
		for (DummyGameObjectCollectable place : mLayout.mChests)
		{
			if (isPlaceFree(place))
			{
				free.add(place);
			}
		}
		if (free.size() > 0)
		{
			DummyGameObjectCollectable place = free.elementAt(Util.random(free.size()));
			gom.gameObjectsChests.add(new GameObjectCollectable(place.mX, place.mY, place.mUnit, cmUnits));
			mChestsSpawned++;
		}
	}

	/** No chest and no unit on the place. */
	private boolean isPlaceFree(DummyGameObjectCollectable place)
	{
		for (GameObjectCollectable chest : gom.gameObjectsChests)
		{
			// A chest only occupies a place at exactly its position.
			if (chest.fineX == place.mX && chest.fineY == place.mY)
			{
				return false;
			}
		}
		for (GameObjectUnit unit : gom.gameObjectsUnits)
		{
			// A unit blocks a place if its reference point, fineY less the placement offset, is
			// within one tile on both axes. fire measures from the same point.
			if (Math.abs(unit.fineX - place.mX) < 7680 && Math.abs(unit.fineY - GameObjectUnit.UNIT_PLACEMENT_OFFSET_Y - place.mY) < 7680)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Sends wave {type, count, interval, start}'s enemies: one every interval ms from start on.
	 */
	private void sendWaves()
	{
		// The difficulty selects a column of the level's row.
		int hpModifier = GameDesignData.gameDesignData[mLevel][mDifficulty];
		for (int i = 0; i < mWaveSent.length; i++)
		{
			int[] wave = mLayout.mWaves.elementAt(i);
			// The loop can send several enemies in one long tick. The long cast keeps count *
			// interval from overflowing. With start 2000 and interval 500, at NOW 3100 the enemies
			// due at 2000, 2500 and 3000 are out.
			while (mWaveSent[i] < wave[1] && NOW >= wave[3] + (long) mWaveSent[i] * wave[2])
			{
				gom.gameObjectsEnemies.add(new GameObjectEnemy(wave[0], mPath, hpModifier));
				mWaveSent[i]++;
			}
		}
	}

	/**
	 * Moves the enemies; one at the path's end costs a life and shakes the star, a dead one pays
	 * its reward.
	 */
	private void updateEnemies()
	{
		for (GameObjectEnemy enemy : new Vector<GameObjectEnemy>(gom.gameObjectsEnemies))
		{
			enemy.update();
			// Death is checked first, so an enemy that dies at the end pays its reward and costs
			// no life.
			if (enemy.mHitPoints <= 0)
			{
				kill(enemy);
			}
			else if (enemy.mReachedEnd)
			{
				gom.gameObjectsEnemies.remove(enemy);
				// Lives never go below 0, which checkEnd reads as lost.
				lives = Math.max(0, lives - 1);
				SheriffStarWidget.starMoveCounter = 1000;
				if (Playfield.instance != null)
				{
					Playfield.instance.mStar.setNumber(String.valueOf(lives));
				}
			}
		}
	}

	private void kill(GameObjectEnemy enemy)
	{
		gom.gameObjectsEnemies.remove(enemy);
		cash += enemy.mCashReward;
		Playfield.setCashHud(cash);
	}

	/**
	 * Each active unit whose cooldown has run out fires at the enemy in its range that has walked
	 * farthest.
	 */
	private void fire()
	{
		for (GameObjectUnit unit : gom.gameObjectsUnits)
		{
			if (unit.activityStatus != GameObjectUnit.UNIT_ACTIVITY_ACTIVE || unit.maxRange <= 0)
			{
				continue;
			}
			// The gun fires on the first tick after the cooldown has fallen to 0 or below.
			if (unit.currentWeaponCooldown > 0)
			{
				unit.currentWeaponCooldown -= dt;
				continue;
			}
			// the damage bonus widens the range as setBonus draws it
			float range = unit.bonusAttribute == 3 ? unit.maxRange * 1.5f : unit.maxRange;
			GameObjectEnemy target = null;
			for (GameObjectEnemy enemy : gom.gameObjectsEnemies)
			{
				// distances in tenths of a tile, as maxRange
				long dx = (long) (enemy.fineX - unit.fineX) * 10 / 7680;
				long dy = (long) (enemy.fineY - unit.fineY + GameObjectUnit.UNIT_PLACEMENT_OFFSET_Y) * 10 / 7680;
				// Ties keep the enemy that comes first in the list.
				if (dx * dx + dy * dy <= range && (target == null || enemy.mWalked > target.mWalked))
				{
					target = enemy;
				}
			}
			if (target != null)
			{
				GameObjectShot shot = new GameObjectShot(unit, target);
				unit.xDirLastShot = Integer.signum(target.fineX - unit.fineX);
				unit.yDirLastShot = Integer.signum(target.fineY - shot.fineY);
				gom.gameObjectsShots.add(shot);
				unit.shoot(shot);
			}
		}
	}

	/**
	 * A landed shot hits its target, or every enemy within the shooter's UNIT_DATA_AOE_RANGE of
	 * it, for UNIT_DATA_DAMAGE times the enemy's penetration / 100; burning ammo adds
	 * UNIT_DATA_POST_DAMAGE over UNIT_DATA_POST_DAMAGE_DURATION.
	 */
	private void updateShots()
	{
		for (GameObjectShot shot : new Vector<GameObjectShot>(gom.gameObjectsShots))
		{
			shot.update();
			if (!shot.mLanded)
			{
				continue;
			}
			gom.gameObjectsShots.remove(shot);
			// Damage is taken from the shooter's row at its upgrade level when the shot lands, not
			// when it was fired.
			int[] data = GameDesignData.unitData.get(shot.mShooter.unit)[shot.mShooter.upgradeLevel];
			int aoe = data[GameDesignData.UNIT_DATA_AOE_RANGE];
			for (GameObjectEnemy enemy : new Vector<GameObjectEnemy>(gom.gameObjectsEnemies))
			{
				long dx = enemy.fineX - shot.fineX;
				long dy = enemy.fineY - shot.fineY;
				// aoe is in fine units and compared squared, in long to avoid overflow. An aoe of
				// 0 hits only the target.
				if (aoe > 0 ? dx * dx + dy * dy <= (long) aoe * aoe : enemy == shot.mTarget)
				{
					// Integer division: 25 damage at 50 penetration takes off 12.
					enemy.mHitPoints -= data[GameDesignData.UNIT_DATA_DAMAGE] * enemy.getPenetration(data[GameDesignData.UNIT_DATA_DAMAGE_TYPE]) / 100;
					if (shot.mShooter.hasBurningAmmo())
					{
						enemy.mBurnDamage += data[GameDesignData.UNIT_DATA_POST_DAMAGE];
						// Burn damage adds up over hits, while the burn time restarts with each
						// hit.
						enemy.mBurnTime = data[GameDesignData.UNIT_DATA_POST_DAMAGE_DURATION];
					}
					if (enemy.mHitPoints <= 0)
					{
						// Iterating a copy is what lets kill remove the enemy inside this loop.
						kill(enemy);
					}
				}
			}
		}
	}

	/**
	 * Lost at 0 lives; won when every wave is out and no enemy is left: the next level opens.
	 */
	private void checkEnd()
	{
		boolean wavesOut = true;
		for (int i = 0; i < mWaveSent.length; i++)
		{
			// With no waves at all, wavesOut stays true.
			wavesOut &= mWaveSent[i] >= mLayout.mWaves.elementAt(i)[1];
		}
		// At 0 lives the level ends as lost even if waves are still out.
		if (lives > 0 && !(wavesOut && gom.gameObjectsEnemies.isEmpty()))
		{
			return;
		}
		// mEnded makes every later tick return early, so onLevelEnd is posted only once.
		mEnded = true;
		mWon = lives > 0;
		final GameScreenActivity activity = GameScreenActivity.instance;
		if (activity != null)
		{
			if (mWon)
			{
				// The next level is unlocked on the game thread, before the UI hears of the end.
				LevelSelectionScreenActivity.unlockLevel(activity, mLevel + 1);
			}
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					activity.onLevelEnd();
				}
			});
		}
	}

	/**
	 * Shows the upgrade sign of the selected unit.
	 */
	public void showUpgradeSign()
	{
		Playfield.mUpgradeSignHidden = false;
		updateUpgradeSign();
	}

	public void hideUpgradeSign()
	{
		Playfield.mUpgradeSignHidden = true;
		updateUpgradeSign();
	}

	private void updateUpgradeSign()
	{
		final GameScreenActivity activity = GameScreenActivity.instance;
		if (activity != null)
		{
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					activity.updateUpgradeSign();
				}
			});
		}
	}

	public boolean isObjectOnScreen(Rect rect)
	{
		return isObjectOnScreen(rect.left, rect.top, rect.right, rect.bottom);
	}

	public boolean isObjectOnScreen(int left, int top, int right, int bottom)
	{
		Playfield playfield = Playfield.instance;
		// Playfield.instance must not be null here.
		return right > 0 && bottom > 0 && left < playfield.getWidth() && top < playfield.getHeight();
	}
}
