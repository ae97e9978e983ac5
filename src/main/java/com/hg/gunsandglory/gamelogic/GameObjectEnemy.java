package com.hg.gunsandglory.gamelogic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.hg.gunsandglory.R;
import com.hg.gunsandglory.datastorage.GameDesignData;
import com.hg.gunsandglory.datastorage.GameDesignOptics;
import com.hg.gunsandglory.game.GunsAndGloryThread;
import com.hg.gunsandglory.graphics.BitmapManager;

import java.util.Vector;

/**
 * A bandit walking the level's path. Its speed, hit points and cash reward come from its row of
 * GameDesignData.enemyDesignData; it walks with row type + 1 of GameDesignOptics.enemyAnimationWalk.
 */
public class GameObjectEnemy extends GameObject
{
	private static final int[]	SPRITES			= { R.drawable.enemy_guerrillero, R.drawable.enemy_desperado, R.drawable.enemy_pistolero,
			R.drawable.enemy_hechicero, R.drawable.enemy_big_gringo, R.drawable.enemy_el_capitano, R.drawable.enemy_el_patron, R.drawable.enemy_mr_dead,
			R.drawable.enemy_jenny					};

	public int					mHitPoints;
	public int					mMaxHitPoints;
	public int					mSpeed;
	public int					mCashReward;
	/** The burning still to come: damage and ms. */
	public int					mBurnDamage;
	public int					mBurnTime;
	private double				mBurnCarry;
	/** At the end of the path: it costs a life. */
	public boolean				mReachedEnd;
	/** How far it has walked, in fine units. */
	public int					mWalked;

	private Vector<int[]>		mPath;
	private int					mNextPoint		= 1;
	private Paint				mBarPaint		= new Paint();

	/**
	 * @param path the path's points in fine units, each {x, y}
	 * @param hpModifier the difficulty's HP modifier in percent
	 */
	public GameObjectEnemy(int type, Vector<int[]> path, int hpModifier)
	{
		// The type indexes enemyDesignData and SPRITES. draw reads row type + 1 of the walk
		// animation.
		unit = type;
		mPath = path;
		// The enemy starts at point 0 and walks to point 1 first, so a path needs at least two
		// points.
		fineX = path.elementAt(0)[0];
		fineY = path.elementAt(0)[1];
		int[] data = GameDesignData.enemyDesignData[type];
		mSpeed = data[GameDesignData.ENEMY_DATA_SPEED];
		// hpModifier is in percent: 200 hit points at 150 give 300. Integer division drops
		// fractions.
		mMaxHitPoints = data[GameDesignData.ENEMY_DATA_HITPOINTS] * hpModifier / 100;
		mHitPoints = mMaxHitPoints;
		mCashReward = data[GameDesignData.ENEMY_DATA_CASH_REWARD];
	}

	/**
	 * The share of the damage that gets through for the damage type (0 light, 1 fire, 2 heavy, 3
	 * poison), in percent.
	 */
	public int getPenetration(int damageType)
	{
		return GameDesignData.enemyDesignData[unit][GameDesignData.ENEMY_DATA_PENETRATION_VS_LIGHT + damageType];
	}

	/**
	 * Walks on along the path and burns.
	 */
	public void update()
	{
		// mSpeed is in fine units per 100 ms: a speed of 50 over a dt of 40 walks 20. A step below
		// 1 walks nothing.
		int step = (int) (mSpeed * GunsAndGloryThread.dt / 100);
		// What is left of the step after a corner goes on along the next leg, so a fast enemy can
		// turn corners within one tick.
		while (step > 0 && !mReachedEnd)
		{
			int[] point = mPath.elementAt(mNextPoint);
			int dx = point[0] - fineX;
			int dy = point[1] - fineY;
			// The distance is Manhattan, because the enemy walks the x part first and then the y
			// part.
			int distance = Math.abs(dx) + Math.abs(dy);
			int move = Math.min(step, distance);
			fineX += Integer.signum(dx) * Math.min(move, Math.abs(dx));
			// With dx 300, dy 200 and move 400, x takes 300 and y the remaining 100.
			fineY += Integer.signum(dy) * Math.max(0, move - Math.abs(dx));
			step -= move;
			mWalked += move;
			if (fineX == point[0] && fineY == point[1])
			{
				mNextPoint++;
				// Reaching the end stops the walk, and the rest of the step is dropped.
				mReachedEnd = mNextPoint >= mPath.size();
			}
		}
		fullX = fineX / 7680;
		fullY = fineY / 7680;
		if (mBurnTime > 0)
		{
			// evenly over the time left; the fractions add up
			double due = (double) mBurnDamage * Math.min(GunsAndGloryThread.dt, mBurnTime) / mBurnTime + mBurnCarry;
			// Never more than what remains, so rounding cannot burn too much.
			int burn = Math.min(mBurnDamage, (int) due);
			mBurnCarry = due - burn;
			mBurnDamage -= burn;
			// When dt reaches mBurnTime, the share is 1 and all remaining damage lands in this
			// tick.
			mBurnTime -= GunsAndGloryThread.dt;
			mHitPoints -= burn;
		}
	}

	@Override
	public void draw(Canvas canvas, int camX, int camY)
	{
		int[] walk = GameDesignOptics.enemyAnimationWalk[unit + 1];
		// The walk array holds pairs of frame and the walked distance up to which that frame
		// shows. Its last value is the cycle length, and mWalked wraps at it.
		int step = mWalked % walk[walk.length - 1];
		int i = 0;
		// Example: with {0, 1000, 1, 2000}, a step of 1500 gives frame 1.
		while (step > walk[i * 2 + 1])
		{
			i++;
		}
		int frame = walk[i * 2];
		Bitmap bmp = BitmapManager.sharedInstance().getBitmap(SPRITES[unit]);
		int tile = GunsAndGloryThread.realTilesize;
		int x = (fineX + camX) * tile / 7680;
		int y = (fineY + camY) * tile / 7680;
		// the sheet is one row of square frames
		int frameSize = bmp.getHeight();
		src.set(frame * frameSize, 0, (frame + 1) * frameSize, frameSize);
		dst.set(x - tile / 2, y - tile / 2, x + tile / 2, y + tile / 2);
		canvas.drawBitmap(bmp, src, dst, null);
		// the hit points left
		mBarPaint.setColor(Color.RED);
		canvas.drawRect(x - tile / 2, y - tile / 2 - 3, x + tile / 2, y - tile / 2, mBarPaint);
		mBarPaint.setColor(Color.GREEN);
		// Green covers the share of hit points left: 30 of 120 is a quarter tile. At 0 or below no
		// green shows.
		canvas.drawRect(x - tile / 2, y - tile / 2 - 3, x - tile / 2 + tile * Math.max(0, mHitPoints) / mMaxHitPoints, y - tile / 2, mBarPaint);
	}
}
