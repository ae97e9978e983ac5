package com.hg.gunsandglory.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.hg.gunsandglory.game.GunsAndGloryThread;

/**
 * The arrow beside the selected unit that shows where it walks; the unit places it each tick it
 * moves, and it shows only while it is placed.
 */
public class MoveArrow
{
	public static MoveArrow	instance	= new MoveArrow();

	private int				mX;
	private int				mY;
	private int				mWidth;
	private int				mHeight;
	private float			mDirX;
	private float			mDirY;
	/**
	 * Starting at -1000 keeps the arrow hidden until the first setStart, since 1000 is over the
	 * 100 ms window.
	 */
	private long			mPlacedAt	= -1000;
	private Paint			mPaint		= new Paint(Paint.ANTI_ALIAS_FLAG);

	public MoveArrow()
	{
		mPaint.setColor(Color.YELLOW);
		mPaint.setStrokeWidth(3);
	}

	/**
	 * The box of the unit, in screen pixels.
	 */
	public void setStart(int x, int y, int width, int height)
	{
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;
		mPlacedAt = GunsAndGloryThread.NOW;
	}

	public void setDir(int x, int y)
	{
		// The float casts keep x * x from overflowing int.
		float length = (float) Math.sqrt((float) x * x + (float) y * y);
		// A zero vector leaves the direction at 0, 0, so the arrow shrinks to a point instead of
		// dividing by zero.
		mDirX = length > 0 ? x / length : 0;
		mDirY = length > 0 ? y / length : 0;
	}

	/** True while the selected unit has placed the arrow in the last ticks. */
	public boolean isShowing()
	{
		// The arrow shows while the last setStart is within 100 ms. A unit that stops placing it
		// hides it.
		return GunsAndGloryThread.NOW - mPlacedAt <= 100;
	}

	public void draw(Canvas canvas)
	{
		if (!isShowing())
		{
			return;
		}
		float cx = mX + mWidth / 2f;
		float cy = mY + mHeight / 2f;
		float length = GunsAndGloryThread.realTilesize;
		float tipX = cx + mDirX * length;
		float tipY = cy + mDirY * length;
		canvas.drawLine(cx, cy, tipX, tipY, mPaint);
		// the two strokes of the head, at 135 degrees from the direction
		float headX = -mDirX * length / 3;
		float headY = -mDirY * length / 3;
		// The back vector, a third of the arrow long, is turned by +45 and -45 degrees. 0.7 is
		// close to cos 45 = sin 45.
		canvas.drawLine(tipX, tipY, tipX + (headX - headY) * 0.7f, tipY + (headY + headX) * 0.7f, mPaint);
		canvas.drawLine(tipX, tipY, tipX + (headX + headY) * 0.7f, tipY + (headY - headX) * 0.7f, mPaint);
	}
}
