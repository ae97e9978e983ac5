package com.hg.gunsandglory.datastorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hg.gunsandglory.gamelogic.GameObjectUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shipped level layouts: one for every row of GameDesignData.gameDesignData.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelLayoutTest
{
	/**
	 * Fine coordinates are 7680 a tile, and mTiles is [row][column]; fineX 15360 is column 2.
	 */
	private static char tile(LevelLayout layout, int fineX, int fineY)
	{
		return layout.mTiles[fineY / 7680][fineX / 7680];
	}

	@Test
	public void everyLevelHasAPlayableLayoutClearOfTheBanner() throws Exception
	{
		for (int level = 0; level < GameDesignData.gameDesignData.length; level++)
		{
			String name = LevelLayout.assetName(level);
			LevelLayout layout = LevelLayout.load(RuntimeEnvironment.getApplication(), level);
			assertEquals(name, 15, layout.mWidth);
			assertEquals(name, 10, layout.mHeight);
			// the ad banner covers rows 8 and 9
			assertEquals(name, "###############", new String(layout.mTiles[8]));
			assertEquals(name, "###############", new String(layout.mTiles[9]));

			// the enemies walk from point to point along a row or a column, all on road
			for (int i = 0; i < layout.mPath.size(); i++)
			{
				int[] to = layout.mPath.get(i);
				// For i = 0 the first point is paired with itself, which checks only that its tile
				// is road.
				int[] from = layout.mPath.get(Math.max(0, i - 1));
				assertTrue(name + " step " + i, from[0] == to[0] || from[1] == to[1]);
				// Both ends count, so the whole straight run between two points must be road.
				for (int x = Math.min(from[0], to[0]); x <= Math.max(from[0], to[0]); x++)
				{
					for (int y = Math.min(from[1], to[1]); y <= Math.max(from[1], to[1]); y++)
					{
						assertEquals(name + " path tile " + x + "," + y, LevelLayout.TILE_ROAD, layout.mTiles[y][x]);
					}
				}
			}

			// steamers on water, all other units on land; a unit on duty or cash for one
			int[] levelData = GameDesignData.gameDesignData[level];
			boolean winnable = false;
			for (DummyGameObjectUnit unit : layout.mUnits)
			{
				boolean steamer = unit.mUnit >= GameObjectUnit.UNIT_TYPE_STEAMER_FRONT_1;
				assertEquals(name + " unit " + unit.mUnit, steamer ? LevelLayout.TILE_WATER : LevelLayout.TILE_LAND, tile(layout, unit.mX, unit.mY));
				// && binds tighter than ||, so the cash check applies only to buyable types, up to
				// INDIAN. A unit already active counts whatever its price.
				winnable |= unit.activityStatus == GameObjectUnit.UNIT_ACTIVITY_ACTIVE || unit.mUnit <= GameObjectUnit.UNIT_TYPE_INDIAN
						&& GameDesignData.unitData.get(unit.mUnit)[0][GameDesignData.UNIT_DATA_PRICE] <= levelData[GameDesignData.LEVEL_DATA_CASH];
			}
			assertTrue(name + " can be won", winnable);
			for (DummyGameObjectCollectable chest : layout.mChests)
			{
				assertEquals(name + " chest", LevelLayout.TILE_LAND, tile(layout, chest.mX, chest.mY));
			}
			// Chests are placed exactly when the level allows at least one.
			assertEquals(name + " chest places", levelData[GameDesignData.LEVEL_DATA_MAX_CHESTS] > 0, layout.mChests.size() > 0);

			// waves of known enemies, more of them than the level's lives
			int enemies = 0;
			for (int[] wave : layout.mWaves)
			{
				// wave[0] is an index into enemyDesignData and wave[1] a count.
				assertTrue(name + " enemy " + wave[0], wave[0] >= 0 && wave[0] < GameDesignData.enemyDesignData.length);
				enemies += wave[1];
			}
			assertTrue(name + " can be lost", enemies > levelData[GameDesignData.LEVEL_DATA_LIVES]);
		}
	}
}
