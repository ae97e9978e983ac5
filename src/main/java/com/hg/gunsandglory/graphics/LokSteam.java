package com.hg.gunsandglory.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.hg.gunsandglory.game.GunsAndGloryThread;
import com.hg.gunsandglory.gamelogic.GameObjectUnit;

/**
 * The steam above a locomotive or a steamer's funnel: puffs that rise from the funnel while the
 * vehicle lives.
 */
public class LokSteam
{
	private static final int	PUFFS			= 3;
	/** How long one puff rises, in ms. */
	private static final int	PUFF_DURATION	= 900;

	private int					mOffsetX;
	private int					mOffsetY;
	private int					mX;
	private int					mY;
	private int					mAge;
	private Paint				mPaint			= new Paint(Paint.ANTI_ALIAS_FLAG);

	public LokSteam()
	{
		// By default the funnel is one tile (7680) above the unit.
		this(0, -7680);
	}

	/**
	 * @param offsetX the funnel's x from the unit's position, in fine units
	 * @param offsetY the funnel's y from the unit's position, in fine units
	 */
	public LokSteam(int offsetX, int offsetY)
	{
		mOffsetX = offsetX;
		mOffsetY = offsetY;
		mPaint.setColor(Color.WHITE);
	}

	public void update(GameObjectUnit unit)
	{
		// The steam follows where the unit is drawn, not only its position.
		mX = unit.fineX + unit.drawingOffsetX + mOffsetX;
		mY = unit.fineY + unit.drawingOffsetY + mOffsetY;
		// mAge wraps at PUFF_DURATION, so the puffs cycle without end.
		mAge = (int) ((mAge + GunsAndGloryThread.dt) % PUFF_DURATION);
	}

	public void draw(Canvas canvas, int camX, int camY)
	{
		float tile = GunsAndGloryThread.realTilesize;
		for (int i = 0; i < PUFFS; i++)
		{
			// The puffs are a third of the cycle apart: 0, 300 and 600 ms behind.
			int age = (mAge + i * PUFF_DURATION / PUFFS) % PUFF_DURATION;
			mPaint.setAlpha(180 * (PUFF_DURATION - age) / PUFF_DURATION);
			// Each puff rises half a tile and grows by a sixth of a tile while it fades.
			canvas.drawCircle((mX + camX) * tile / 7680, (mY + camY) * tile / 7680 - tile / 2 * age / PUFF_DURATION, tile / 8 + tile / 6 * age / PUFF_DURATION,
					mPaint);
		}
	}
}
