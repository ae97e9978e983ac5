package com.hg.gunsandglory.gamelogic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.hg.gunsandglory.game.GunsAndGloryThread;

/**
 * A shot flying from a unit to where it aims.
 */
public class GameObjectShot extends GameObject
{
	private Paint	mPaint	= new Paint(Paint.ANTI_ALIAS_FLAG);

	public GameObjectShot(int x, int y)
	{
		fineX = x;
		fineY = y;
		mPaint.setColor(Color.BLACK);
	}

	@Override
	public void draw(Canvas canvas, int camX, int camY)
	{
		float tile = GunsAndGloryThread.realTilesize;
		canvas.drawCircle((fineX + camX) * tile / 7680, (fineY + camY) * tile / 7680, tile / 10, mPaint);
	}
}
