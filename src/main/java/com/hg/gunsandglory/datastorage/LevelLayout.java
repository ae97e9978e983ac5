package com.hg.gunsandglory.datastorage;

import android.content.Context;

import com.hg.gunsandglory.gamelogic.GameObjectUnit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Vector;

/**
 * The layout of a level, read from the asset levels/level_NN.txt (NN the level, two digits).
 * The file is plain text, one entry a line; empty lines and lines starting with # are left out:
 *
 * <pre>
 * size W H               the map's width and height in tiles
 * map                    followed by H rows of W tile chars:
 *                        . land, : road (land the enemies walk on), ~ water, # blocked
 * path X,Y X,Y ...       the tiles the enemies walk through, from the first (where they enter)
 *                        to the last (where they cost a life)
 * unit T X Y G A         a unit of type T (a GameObjectUnit.UNIT_TYPE) on tile X,Y; the parts of
 *                        a train or steamer share a vehicle group G above 0 (0 for infantry);
 *                        A is 1 for a unit active from the start, 0 for one asleep for hire
 * chest B X Y            a chest place on tile X,Y with bonus B (1 cash, 2 speed, 3 damage, 4 sheriff)
 * wave E N I S           N enemies of type E (a row of GameDesignData.enemyDesignData), one every
 *                        I ms, the first S ms after the level starts
 * </pre>
 */
public class LevelLayout
{
	public static final char						TILE_LAND		= '.';
	public static final char						TILE_ROAD		= ':';
	public static final char						TILE_WATER		= '~';
	public static final char						TILE_BLOCKED	= '#';

	public int										mWidth;
	public int										mHeight;
	/** The tile chars, [y][x]. */
	public char[][]									mTiles;
	/** The path's tiles, each {x, y}. */
	public Vector<int[]>							mPath			= new Vector<int[]>();
	public Vector<DummyGameObjectUnit>				mUnits			= new Vector<DummyGameObjectUnit>();
	public Vector<DummyGameObjectCollectable>		mChests			= new Vector<DummyGameObjectCollectable>();
	/** The waves, each {enemy type, count, interval, start}. */
	public Vector<int[]>							mWaves			= new Vector<int[]>();

	public static String assetName(int level)
	{
		// Locale.US keeps the digits ASCII. Level 7 gives "levels/level_07.txt"; %02d is only a
		// minimum width, so level 123 gives "level_123.txt".
		return String.format(Locale.US, "levels/level_%02d.txt", level);
	}

	/** The centre of a tile, in fine units. */
	public static int tileCenter(int tile)
	{
		// A tile is 7680 fine units wide, so tile 2 has its centre at 2 * 7680 + 3840 = 19200.
		return tile * 7680 + 3840;
	}

	public static LevelLayout load(Context context, int level) throws IOException
	{
		LevelLayout layout = new LevelLayout();
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName(level)), "UTF-8"));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				// Trimming comes before the comment test, so indented "#" lines are skipped too.
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
				{
					continue;
				}
				String[] words = line.split("\\s+");
				if (words[0].equals("size"))
				{
					layout.mWidth = Integer.parseInt(words[1]);
					layout.mHeight = Integer.parseInt(words[2]);
				}
				else if (words[0].equals("map"))
				{
					// "map" uses the height from an earlier "size" line; without one the map has 0
					// rows. The rows are read raw: they are not trimmed of comments, not skipped
					// when empty, and not checked against mWidth. If the file ends inside the map,
					// readLine gives null and this throws.
					layout.mTiles = new char[layout.mHeight][];
					for (int y = 0; y < layout.mHeight; y++)
					{
						layout.mTiles[y] = reader.readLine().trim().toCharArray();
					}
				}
				else if (words[0].equals("path"))
				{
					// Every "path" line appends, so a path may span several lines.
					for (int i = 1; i < words.length; i++)
					{
						String[] xy = words[i].split(",");
						layout.mPath.add(new int[] { Integer.parseInt(xy[0]), Integer.parseInt(xy[1]) });
					}
				}
				else if (words[0].equals("unit"))
				{
					// Arguments are x and y as tile centres, z 0, type T, group G and upgrade
					// level 0.
					DummyGameObjectUnit unit = new DummyGameObjectUnit(tileCenter(Integer.parseInt(words[2])), tileCenter(Integer.parseInt(words[3])), 0,
							Integer.parseInt(words[1]), Integer.parseInt(words[4]), 0);
					// Any value but "1" leaves the unit asleep for hire.
					unit.activityStatus = words[5].equals("1") ? GameObjectUnit.UNIT_ACTIVITY_ACTIVE : GameObjectUnit.UNIT_ACTIVITY_READY_FOR_PURCHASE;
					layout.mUnits.add(unit);
				}
				else if (words[0].equals("chest"))
				{
					layout.mChests.add(new DummyGameObjectCollectable(tileCenter(Integer.parseInt(words[2])), tileCenter(Integer.parseInt(words[3])), 0,
							Integer.parseInt(words[1])));
				}
				else if (words[0].equals("wave"))
				{
					// Stored in the order {type, count, interval, start} that
					// GunsAndGloryThread.sendWaves reads.
					layout.mWaves.add(new int[] { Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]) });
				}
			}
		}
		finally
		{
			// The asset is closed even when a line fails to parse.
			reader.close();
		}
		return layout;
	}
}
