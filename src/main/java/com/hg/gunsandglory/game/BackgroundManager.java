/*
 * Holds the level's tile grid from a LevelLayout and answers tile and passability queries,
 * treating every position outside the map as blocked. It also paints each tile as a flat coloured
 * square, shifted by the camera.
 */
package com.hg.gunsandglory.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.hg.gunsandglory.datastorage.LevelLayout;

/**
 * The map of the level: its size in tiles and what each tile is; draws it as plain tiles.
 */
public class BackgroundManager
{
	public int			width;
	public int			height;
	private char[][]	mTiles;
	private Paint		mLand		= new Paint();
	private Paint		mRoad		= new Paint();
	private Paint		mWater		= new Paint();
	private Paint		mBlocked	= new Paint();

	public BackgroundManager(LevelLayout layout)
	{
		width = layout.mWidth;
		height = layout.mHeight;
		// The layout's own array is kept here, so a change made through either object shows in
		// both.
		mTiles = layout.mTiles;
		mLand.setColor(Color.rgb(214, 180, 110));
		mRoad.setColor(Color.rgb(170, 130, 80));
		mWater.setColor(Color.rgb(60, 120, 200));
		mBlocked.setColor(Color.rgb(110, 100, 90));
	}

	public char getTile(int x, int y)
	{
		// Probing off the edge is allowed: getTile(-1, 0) returns TILE_BLOCKED, so neither a
		// steamer nor a land unit can pass there.
		if (x < 0 || y < 0 || x >= width || y >= height)
		{
			return LevelLayout.TILE_BLOCKED;
		}
		return mTiles[y][x];
	}

	/**
	 * Water for a steamer, land (or road) for all others; outside the map is blocked.
	 */
	public boolean isPassable(int x, int y, boolean onWater)
	{
		char tile = getTile(x, y);
		if (onWater)
		{
			return tile == LevelLayout.TILE_WATER;
		}
		return tile == LevelLayout.TILE_LAND || tile == LevelLayout.TILE_ROAD;
	}

	public void draw(Canvas canvas, int camX, int camY)
	{
		int tile = GunsAndGloryThread.realTilesize;
		// The camera is in fine units, 7680 to a tile. With camX 7680 and a 32 px tile, left is
		// 32, so the whole map shifts one tile right.
		int left = camX * tile / 7680;
		int top = camY * tile / 7680;
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				Paint paint;
				switch (mTiles[y][x])
				{
				case LevelLayout.TILE_ROAD:
					paint = mRoad;
					break;
				case LevelLayout.TILE_WATER:
					paint = mWater;
					break;
				case LevelLayout.TILE_BLOCKED:
					paint = mBlocked;
					break;
				// Land, and any character outside the four tile kinds, are painted in the land
				// colour.
				default:
					paint = mLand;
					break;
				}
				canvas.drawRect(left + x * tile, top + y * tile, left + (x + 1) * tile, top + (y + 1) * tile, paint);
			}
		}
	}
}
