package com.hg.gunsandglory.gamelogic;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Base of everything on the playfield. Positions are fine units, 7680 to a tile; the full
 * coordinates are the tile.
 */
public abstract class GameObject
{
	public int		fineX;
	public int		fineY;
	public int		fineZ;
	/**
	 * This is the tile of the fine position, fineX / 7680: 15360 is tile 2.
	 */
	public int		fullX;
	public int		fullY;
	public int		fullZ;
	/** The type of the object (unit type, bonus type, enemy type). */
	public int		unit;
	/** Where the object is drawn from its position, in fine units. */
	public int		drawingOffsetX;
	public int		drawingOffsetY;
	/**
	 * Both rectangles are reused for every draw, so drawing allocates no Rect.
	 */
	public Rect		dst	= new Rect();
	public Rect		src	= new Rect();
	/** Extra pixels around the object that still count as touching it. */
	public float	mSelectionTolerance;

	/**
	 * Draws the object; camX and camY are the camera in fine units.
	 */
	public abstract void draw(Canvas canvas, int camX, int camY);
}
