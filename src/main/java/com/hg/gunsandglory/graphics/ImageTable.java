/*
 * Loads Android drawable resources into static font bitmaps and into four MyHashTable caches:
 * in-game, level select, main menu and start-menu animation. It can also recycle them again. Each
 * table is sized to the number of R.drawable fields and keyed by resource ID, so a bitmap is read
 * back with get() using the same ID it was stored under. In-game images are chosen by screen
 * density: loadIngameImagesBySize stores the _75, _100 or _150 variant under the ID of its _100
 * name, so lookups use the _100 ID whatever the device. Each table loader has a recycle method
 * that frees the bitmaps and empties the slots while keeping the table object for reuse.
 */
package com.hg.gunsandglory.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.hg.gunsandglory.R;

import java.lang.reflect.Field;
import java.util.Hashtable;

public class ImageTable
{

	/** Bitmaps */
	public static Bitmap							mFontDollar;
	public static Bitmap							mFontNumbers;
	public static Bitmap							mScaledFontNumbers;

	/** Bitmap tables */
	public static Hashtable<Integer, Bitmap>		mMenuHudImages		= new Hashtable<Integer, Bitmap>();

	/**
	 * Capacity equals the count of R.drawable fields. Every drawable ID passed to put or get must
	 * land inside that many slots once the table's offset is subtracted.
	 */
	public static MyHashTable						mIngameTable		= new MyHashTable(R.drawable.class.getFields().length);
	public static MyHashTable						mLevelSelectTable	= new MyHashTable(R.drawable.class.getFields().length);
	public static MyHashTable						mMainMenuTable		= new MyHashTable(R.drawable.class.getFields().length);
	public static MyHashTable						mStartMenuAnimationTable		= new MyHashTable(R.drawable.class.getFields().length);

	/**
	 * Matches the five images that loadIndependentImages puts into mIngameTable.
	 */
	public static final int							independentInGameImagesCount	= 5;

	/**
	 * loads font bitmaps depending on actual device density
	 * 
	 * @param c
	 *            - context for making the bitmaps
	 * @param screenDensity
	 *            - actual screen density
	 */
	public static void loadFontBitmaps(Context c, float screenDensity)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inScaled=false keeps each font bitmap at the file's own pixel size. The platform does
		// not rescale it for the device density; the branch below picks the size-specific file
		// instead.
		options.inScaled = false;

		// Density below 1 picks the _75 files, above 1 the _150 files, and exactly 1.0 the _100
		// files. For example, 1.5 gives _150 and 0.75 gives _75.
		if (screenDensity < 1.f)
		{
			mFontDollar = BitmapFactory.decodeResource(c.getResources(), R.drawable.hud_font_dollar_75, options);
			mFontNumbers = BitmapFactory.decodeResource(c.getResources(), R.drawable.hud_font_numbers_75, options);
		}
		else if (screenDensity > 1.f)
		{
			mFontDollar = BitmapFactory.decodeResource(c.getResources(), R.drawable.hud_font_dollar_150, options);
			mFontNumbers = BitmapFactory.decodeResource(c.getResources(), R.drawable.hud_font_numbers_150, options);
		}
		else
		{
			mFontDollar = BitmapFactory.decodeResource(c.getResources(), R.drawable.hud_font_dollar_100, options);
			mFontNumbers = BitmapFactory.decodeResource(c.getResources(), R.drawable.hud_font_numbers_100, options);
		}

		// Decoded with default options, which leave inScaled on, so the platform may scale this
		// bitmap for the device density, unlike the two fonts above.
		mScaledFontNumbers = BitmapFactory.decodeResource(c.getResources(), R.drawable.hud_font_numbers_150);
	}

	public static void loadMainMenuImages(Context c)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// ARGB_4444 uses half the memory per pixel of ARGB_8888 at the cost of colour depth.
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		// Each bitmap is stored under its own resource ID, so get() with that same ID returns it.
		mMainMenuTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_startmenu_3_bandit_0_box, options), R.drawable.gng_startmenu_3_bandit_0_box);
		mMainMenuTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_startmenu_3_bandit_2_hole, options), R.drawable.gng_startmenu_3_bandit_2_hole);

		mMainMenuTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_startmenu_3_bandit_3_body, options), R.drawable.gng_startmenu_3_bandit_3_body);
		mMainMenuTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_startmenu_3_bandit_4_head_0, options), R.drawable.gng_startmenu_3_bandit_4_head_0);
		mMainMenuTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_startmenu_3_bandit_4_head_1_angry_1, options), R.drawable.gng_startmenu_3_bandit_4_head_1_angry_1);
		mMainMenuTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_startmenu_3_bandit_4_head_1_angry_2, options), R.drawable.gng_startmenu_3_bandit_4_head_1_angry_2);
		mMainMenuTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_startmenu_3_bandit_4_head_2_tic, options), R.drawable.gng_startmenu_3_bandit_4_head_2_tic);
		mMainMenuTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_startmenu_3_bandit_5_hand_left, options), R.drawable.gng_startmenu_3_bandit_5_hand_left);
		mMainMenuTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_startmenu_3_bandit_5_hand_left_shoot, options), R.drawable.gng_startmenu_3_bandit_5_hand_left_shoot);
		mMainMenuTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_startmenu_3_bandit_5_hand_right, options), R.drawable.gng_startmenu_3_bandit_5_hand_right);
		mMainMenuTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_startmenu_3_bandit_5_hand_right_shoot, options), R.drawable.gng_startmenu_3_bandit_5_hand_right_shoot);
		Log.d("loadMainMenuImages", "loaded 11 images");
	}
	
	public static void loadStartMenuEffect(Context c)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// These animation frames are decoded as full 32-bit ARGB_8888, unlike the 4444 menu and
		// level images.
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		
		mStartMenuAnimationTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_startmenu_3_bandit_1_wanted_1, options), R.drawable.gng_startmenu_3_bandit_1_wanted_1);
		mStartMenuAnimationTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_startmenu_3_bandit_1_wanted_2, options), R.drawable.gng_startmenu_3_bandit_1_wanted_2);

		mStartMenuAnimationTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_startmenu_3_bandit_6_smoke_1, options), R.drawable.gng_startmenu_3_bandit_6_smoke_1);
		mStartMenuAnimationTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_startmenu_3_bandit_6_smoke_2, options), R.drawable.gng_startmenu_3_bandit_6_smoke_2);
		mStartMenuAnimationTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_startmenu_3_bandit_6_smoke_3, options), R.drawable.gng_startmenu_3_bandit_6_smoke_3);
		mStartMenuAnimationTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_startmenu_3_bandit_6_smoke_4, options), R.drawable.gng_startmenu_3_bandit_6_smoke_4);
		mStartMenuAnimationTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_startmenu_3_bandit_6_smoke_5, options), R.drawable.gng_startmenu_3_bandit_6_smoke_5);
		mStartMenuAnimationTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_startmenu_3_bandit_6_smoke_6, options), R.drawable.gng_startmenu_3_bandit_6_smoke_6);
		mStartMenuAnimationTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_startmenu_3_bandit_6_smoke_7, options), R.drawable.gng_startmenu_3_bandit_6_smoke_7);
		mStartMenuAnimationTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_startmenu_3_bandit_6_smoke_8, options), R.drawable.gng_startmenu_3_bandit_6_smoke_8);
		Log.d("loadStartMenuEffect", "loaded 10 images");
	}
	
	/**
	 * Walks every slot up to mCapacity instead of tracking what was loaded, recycling and clearing
	 * each non-null one. The count is only logged, so calling this on an empty table does nothing
	 * but log zero.
	 */
	public static void recycleStartMenuEffectImages()
	{
		int recycledItems = 0;
		if(mStartMenuAnimationTable!=null)
		{
			for (int i = 0; i < mStartMenuAnimationTable.mCapacity; i++)
			{
				if(mStartMenuAnimationTable.getByIndex(i)!=null)
				{
					mStartMenuAnimationTable.getByIndex(i).recycle();
					// Recycle must come before removeByIndex, because removal drops the slot's
					// reference to the bitmap.
					mStartMenuAnimationTable.removeByIndex(i);
					recycledItems++;
					
				}
			}
		}
		Log.d("recycleStartMenuEffectImages", "recycled "+recycledItems+" images");
	}

	/**
	 * Same full-slot walk as recycleStartMenuEffectImages, applied to the main menu table.
	 */
	public static void recycleMainMenuImages()
	{
		int recycledItems = 0;
		if(mMainMenuTable!=null)
		{
			for (int i = 0; i < mMainMenuTable.mCapacity; i++)
			{
				if(mMainMenuTable.getByIndex(i)!=null)
				{
					mMainMenuTable.getByIndex(i).recycle();
					mMainMenuTable.removeByIndex(i);
					recycledItems++;
					
				}
			}
		}
		Log.d("recycleMainMenuImages", "recycled "+recycledItems+" images");
	}

	/**
	 * Same full-slot walk as recycleStartMenuEffectImages, applied to the level select table.
	 */
	public static void recycleLevelSelectImages()
	{
		int recycledItems = 0;
		if(mLevelSelectTable!=null)
		{
			for (int i = 0; i < mLevelSelectTable.mCapacity; i++)
			{
				if(mLevelSelectTable.getByIndex(i)!=null)
				{
					mLevelSelectTable.getByIndex(i).recycle();
					mLevelSelectTable.removeByIndex(i);
					recycledItems++;
					
				}
			}
		}
		Log.d("recycleLevelSelectImages", "recycled "+recycledItems+" images");
	}

	/**
	 * loads the following level select images: 
	 * R.drawable.gng_levelmap_01;
	 * R.drawable.gng_levelmap_02;
	 * R.drawable.gng_levelmap_03;
	 * R.drawable.gng_levelmap_04;
	 * R.drawable.gng_levelmap_05;
	 * R.drawable.gng_levelmap_06;
	 * R.drawable.gng_levelmap_07;
	 * R.drawable.gng_levelmap_08;
	 * R.drawable.gng_levelmap_09;
	 * R.drawable.gng_levelmap_10;
	 * 
	 * @param c
	 *            = context for loading images
	 */
	public static void loadLevelSelectMenuImages(Context c)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;

		// Ten level map images, each stored under its own resource ID.
		mLevelSelectTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_levelmap_01, options), R.drawable.gng_levelmap_01);
		mLevelSelectTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_levelmap_02, options), R.drawable.gng_levelmap_02);
		mLevelSelectTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_levelmap_03, options), R.drawable.gng_levelmap_03);
		mLevelSelectTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_levelmap_04, options), R.drawable.gng_levelmap_04);
		mLevelSelectTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_levelmap_05, options), R.drawable.gng_levelmap_05);
		mLevelSelectTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_levelmap_06, options), R.drawable.gng_levelmap_06);
		mLevelSelectTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_levelmap_07, options), R.drawable.gng_levelmap_07);
		mLevelSelectTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_levelmap_08, options), R.drawable.gng_levelmap_08);
		mLevelSelectTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_levelmap_09, options), R.drawable.gng_levelmap_09);
		mLevelSelectTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_levelmap_10, options), R.drawable.gng_levelmap_10);

		Log.d("loadLevelSelectMenuImages", "loaded 10 images");
	}

	/**
	 * loads the following independentInGameImages:
	 * R.drawable.gng_hud_1_top_star
	 * R.drawable.gng_hud_1_top_star_0
	 * R.drawable.gng_speechbubble
	 * R.drawable.upgrade_icon
	 * R.drawable.hud_wooden_sign_left
	 * 
	 * @param c
	 *            = context for loading images
	 */
	public static void loadIndependentImages(Context c)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;

		try
		{
			// inScaled is set through reflection here. Each reflection failure listed below is
			// only printed, and the options keep their earlier value.
			BitmapFactory.Options.class.getField("inScaled").setBoolean(options, false);
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}

		try
		{
			BitmapFactory.Options.class.getField("inScaled").setBoolean(options, true);
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}

		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		// Each independent image is stored under its own ID, not under a _100 ID, so it sits
		// outside the density-based naming used by loadIngameImagesBySize.
		mIngameTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_hud_1_top_star), R.drawable.gng_hud_1_top_star);

		mIngameTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_hud_1_top_star_0, options), R.drawable.gng_hud_1_top_star_0);

		mIngameTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_speechbubble, options), R.drawable.gng_speechbubble);

		mIngameTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.upgrade_icon, options), R.drawable.upgrade_icon);

		mIngameTable.put(BitmapFactory.decodeResource(c.getResources(), R.drawable.hud_wooden_sign_left, options), R.drawable.hud_wooden_sign_left);
	}

	/**
	 * loads ingame images from drawable folder by size. Images of the matching size are stored under the id of their "_100" variant.
	 * 
	 * @param c
	 *            - context for loading bitmaps
	 * @param screenDensity
	 *            - actual screen density
	 */
	public static void loadIngameImagesBySize(Context c, float screenDensity)
	{
		String sizeSuffix = "";
		Log.d("ImageTable.reload", "density " + screenDensity);
		// Runs pending finalizers and requests garbage collection before the bulk decode below,
		// then runs finalizers once more.
		System.runFinalization();
		System.gc();
		System.runFinalization();

		if (screenDensity < 1.f)
			sizeSuffix = "_75";
		else if (screenDensity > 1.f)
			sizeSuffix = "_150";
		else
			sizeSuffix = "_100";
		Log.d("loadImage", screenDensity + " " + sizeSuffix);
		// Every drawable field is scanned, so the set of in-game images is whichever drawables
		// carry the chosen size suffix in their names.
		Field[] fields = R.drawable.class.getFields();
		String fieldName = "";
		String mediumFieldName = "";
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		try
		{
			// Turns off density scaling so each size variant keeps its native pixel size.
			BitmapFactory.Options.class.getField("inScaled").setBoolean(options, false);
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		int counter = 0;
		Bitmap tempBitmap = null;
		for (int i = 0; i < fields.length; i++)
		{
			fieldName = fields[i].getName();
			// contains() matches the suffix anywhere in the name, not only at the end; lastIndexOf
			// below cuts at its final occurrence.
			if (fieldName.contains(sizeSuffix))
			{
				// With suffix _150, a field named x_150 yields x_100. A field named x_150_b also
				// yields x_100, because everything from the last _150 onward is replaced.
				mediumFieldName = fieldName.substring(0, fieldName.lastIndexOf(sizeSuffix)).concat("_100");
				boolean check = true;
				// Font resources are skipped here because loadFontBitmaps loads them into their
				// own static fields.
				check &= !mediumFieldName.contains("font_numbers");
				check &= !mediumFieldName.contains("font_dollar");
				if (check)
				{
					try
					{
						// The empty-slot test uses the size variant's own ID, while the store
						// below uses the _100 ID. With suffix _100 both are the same slot, so an
						// already loaded image is not decoded again.
						if ((mIngameTable.get(fields[i].getInt(null)) == null))
						{
							tempBitmap = BitmapFactory.decodeResource(c.getResources(), fields[i].getInt(null), options);
							// If no field named mediumFieldName exists, getField throws
							// NoSuchFieldException; the catch prints it and the image is neither
							// stored nor counted. A null decode result makes getWidth throw
							// NullPointerException, which is handled the same way.
							mIngameTable.put(tempBitmap, R.drawable.class.getField(mediumFieldName).getInt(null), tempBitmap.getWidth(), tempBitmap.getHeight());
							
							counter++;
						}
					}
					catch (NullPointerException e)
					{
						e.printStackTrace();
					}
					catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					}
					catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}
					catch (SecurityException e)
					{
						e.printStackTrace();
					}
					catch (NoSuchFieldException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		
		// These three HUD pieces are loaded under their own IDs with default decode options,
		// outside the size-suffix scan, so their slots are filled even when no sized variant
		// exists.
		tempBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_hud_0_top);
		mIngameTable.put(tempBitmap, R.drawable.gng_hud_0_top, tempBitmap.getWidth(), tempBitmap.getHeight());
		
		tempBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_hud_0_top_left);
		mIngameTable.put(tempBitmap, R.drawable.gng_hud_0_top_left, tempBitmap.getWidth(), tempBitmap.getHeight());
		
		tempBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.gng_hud_0_top_right);
		mIngameTable.put(tempBitmap, R.drawable.gng_hud_0_top_right, tempBitmap.getWidth(), tempBitmap.getHeight());
		
		// Adds the three fixed HUD images above to the logged total.
		counter+=3;
		Log.d("loadBitmapBySize", "loadBitmapBySize density " + screenDensity + " loaded " + (counter) + " images!!!");
	}

	/**
	 * recycles font bitmaps
	 */
	public static void recycleFontBitmaps()
	{
		// Requires loadFontBitmaps to have run first. The fields are not set to null afterwards,
		// so they still reference the recycled bitmaps.
		mFontDollar.recycle();
		mFontNumbers.recycle();
		mScaledFontNumbers.recycle();
	}

	/**
	 * recycles all images loaded for the ingame
	 */
	public static void recycleInGameImages()
	{
		int recycledItems = 0;
		if(mIngameTable!=null)
		{
			// Images from loadIndependentImages and loadIngameImagesBySize share this table, so
			// this walk frees both sets together.
			for (int i = 0; i < mIngameTable.mCapacity; i++)
			{
				if(mIngameTable.getByIndex(i)!=null)
				{
					mIngameTable.getByIndex(i).recycle();
					mIngameTable.removeByIndex(i);
					recycledItems++;
					
				}
			}
		}
		Log.d("recycleInGameImages", "recycled "+recycledItems+" images");
	}
}
