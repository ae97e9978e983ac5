package com.hg.gunsandglory.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.hg.gunsandglory.game.GunsAndGloryThread;

/**
 * The puff of smoke a cannon leaves where it fires: it grows and fades, then is gone.
 */
public class CannonSmoke
{
	/** How long the smoke lasts, in ms. */
	public static final int	DURATION	= 600;

	private int				mX;
	private int				mY;
	private int				mAge;
	private Paint			mPaint		= new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * @param x the x of the smoke in fine units
	 * @param y the y of the smoke in fine units
	 */
	public CannonSmoke(int x, int y)
	{
		mX = x;
		mY = y;
		mPaint.setColor(Color.LTGRAY);
	}

	public void update()
	{
		mAge += GunsAndGloryThread.dt;
	}

	public boolean dustIsGone()
	{
		return mAge >= DURATION;
	}

	public void draw(Canvas canvas, int camX, int camY)
	{
		int tile = GunsAndGloryThread.realTilesize;
		// Alpha falls from 200 to 0 over DURATION: at 300 ms it is 100.
		mPaint.setAlpha(200 * (DURATION - mAge) / DURATION);
		// The radius grows from a quarter tile to three quarters: at 300 ms it is half a tile.
		float radius = tile / 4f + tile / 2f * mAge / DURATION;
		canvas.drawCircle((mX + camX) * (float) tile / 7680, (mY + camY) * (float) tile / 7680, radius, mPaint);
	}
}
