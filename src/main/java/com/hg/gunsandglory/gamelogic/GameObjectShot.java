package com.hg.gunsandglory.gamelogic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.hg.gunsandglory.datastorage.GameDesignData;
import com.hg.gunsandglory.game.GunsAndGloryThread;

/**
 * A shot flying from a unit to the enemy it aims at, at the unit's UNIT_DATA_BULLET_SPEED (fine
 * units per 10 ms).
 */
public class GameObjectShot extends GameObject
{
	public GameObjectUnit	mShooter;
	public GameObjectEnemy	mTarget;
	/** Where it lands: the target's place, kept when the target is gone. */
	public int				mTargetX;
	public int				mTargetY;
	public boolean			mLanded;
	private int				mSpeed;
	private Paint			mPaint	= new Paint(Paint.ANTI_ALIAS_FLAG);

	public GameObjectShot(GameObjectUnit shooter, GameObjectEnemy target)
	{
		mShooter = shooter;
		mTarget = target;
		fineX = shooter.fineX;
		// The shot starts at the shooter's tile centre, above where the unit stands.
		fineY = shooter.fineY - GameObjectUnit.UNIT_PLACEMENT_OFFSET_Y;
		mTargetX = target.fineX;
		mTargetY = target.fineY;
		mSpeed = GameDesignData.unitData.get(shooter.unit)[shooter.upgradeLevel][GameDesignData.UNIT_DATA_BULLET_SPEED];
		mPaint.setColor(Color.BLACK);
	}

	/**
	 * Flies on towards the target; mLanded once there.
	 */
	public void update()
	{
		// A dead or escaped target is no longer followed, and the shot flies on to its last place.
		if (mTarget.mHitPoints > 0 && !mTarget.mReachedEnd)
		{
			mTargetX = mTarget.fineX;
			mTargetY = mTarget.fineY;
		}
		double dx = mTargetX - fineX;
		double dy = mTargetY - fineY;
		double distance = Math.sqrt(dx * dx + dy * dy);
		// mSpeed is per 10 ms: a speed of 30 over a dt of 40 flies 120 fine units.
		double step = mSpeed * GunsAndGloryThread.dt / 10.0;
		// A step that reaches the target snaps onto it, so the shot never overshoots. A distance
		// of 0 lands at once, without dividing by it.
		if (step >= distance)
		{
			fineX = mTargetX;
			fineY = mTargetY;
			mLanded = true;
		}
		else
		{
			// Truncation makes each step slightly short. The snap above makes up the difference.
			fineX += (int) (dx * step / distance);
			fineY += (int) (dy * step / distance);
		}
	}

	@Override
	public void draw(Canvas canvas, int camX, int camY)
	{
		float tile = GunsAndGloryThread.realTilesize;
		canvas.drawCircle((fineX + camX) * tile / 7680, (fineY + camY) * tile / 7680, tile / 10, mPaint);
	}
}
