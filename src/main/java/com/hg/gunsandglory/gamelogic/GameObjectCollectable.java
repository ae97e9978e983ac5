package com.hg.gunsandglory.gamelogic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.hg.gunsandglory.R;
import com.hg.gunsandglory.game.GunsAndGloryThread;
import com.hg.gunsandglory.graphics.BitmapManager;

/**
 * A chest on the playfield. It appears (spawn) and waits until a unit walks into it and collects
 * its bonus (unit is the bonus: 1 cash, 2 speed, 3 damage, 4 sheriff); then it disappears
 * (despawn).
 */
public class GameObjectCollectable extends GameObject
{
	/** How long a chest takes to appear and to disappear, in ms. */
	public static final int	SPAWN_TIME	= 500;

	public CollisionObject	co;
	public boolean			spawn		= true;
	public boolean			despawn;
	/** Despawned: the chest leaves the playfield. */
	public boolean			mGone;
	private int				mAge;
	private int				mDespawnAge;
	private Paint			mPaint		= new Paint();

	public GameObjectCollectable(int x, int y, int bonus, CollisionManager cm)
	{
		fineX = x;
		fineY = y;
		// Integer division: a position of 11520 lies in tile 1.
		fullX = x / 7680;
		fullY = y / 7680;
		unit = bonus;
		co = cm.createCollisionObject(this);
	}

	public void update()
	{
		mAge += GunsAndGloryThread.dt;
		// spawn is worked out again every tick, so the fade-in ends by itself after SPAWN_TIME
		// while mAge keeps growing.
		spawn = mAge < SPAWN_TIME;
		if (despawn)
		{
			mDespawnAge += GunsAndGloryThread.dt;
			// mGone is set once SPAWN_TIME has passed since collectReward.
			mGone = mDespawnAge >= SPAWN_TIME;
		}
	}

	/**
	 * Gives the unit the chest's bonus for GameObjectUnit.UNIT_BUFF_DURATION.
	 */
	public void collectReward(GameObjectUnit collector)
	{
		collector.setBonus(unit, GameObjectUnit.UNIT_BUFF_DURATION);
		// The chest only starts fading here. update sets mGone when the fade is over.
		despawn = true;
	}

	@Override
	public void draw(Canvas canvas, int camX, int camY)
	{
		Bitmap bmp = BitmapManager.sharedInstance().getBitmap(R.drawable.chest);
		int alpha = 255;
		if (spawn)
		{
			// Fade-in: at an mAge of 250 of 500, alpha is 127.
			alpha = 255 * mAge / SPAWN_TIME;
		}
		else if (despawn)
		{
			// Clamped at 0, because mDespawnAge can pass SPAWN_TIME before the chest leaves.
			alpha = Math.max(0, 255 - 255 * mDespawnAge / SPAWN_TIME);
		}
		mPaint.setAlpha(alpha);
		int tile = GunsAndGloryThread.realTilesize;
		// The camera is added in fine units, then the result is scaled to pixels at realTilesize
		// per 7680, with the bitmap centred on the point.
		canvas.drawBitmap(bmp, (fineX + camX) * tile / 7680 - bmp.getWidth() / 2, (fineY + camY) * tile / 7680 - bmp.getHeight() / 2, mPaint);
	}
}
