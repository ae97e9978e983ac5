/*
 * Fixed-size array of bitmap entries addressed by resource ID minus a constant offset. Each ID
 * maps to exactly one slot, and a later put for the same ID replaces the earlier entry.
 */
package com.hg.gunsandglory.graphics;

import android.graphics.Bitmap;

public class MyHashTable
{
	public int				mCapacity;

	private BitmapInformations[]	mTable;

	public MyHashTable(int capacity)
	{
		mTable = new BitmapInformations[capacity];
		mCapacity= capacity;
	}

	public void put(Bitmap bitmap, int bitmapResID, int width, int height)
	{
		mTable[bitmapResID - 0x7f020000] = new BitmapInformations(bitmap, bitmapResID, width, height);
	}

	public void put(Bitmap bitmap, int bitmapResID)
	{
		mTable[bitmapResID - 0x7f020000] = new BitmapInformations(bitmap, bitmapResID, bitmap.getWidth(), bitmap.getHeight());
	}

	public Bitmap get(int bitmapResID)
	{
		return mTable[bitmapResID - 0x7f020000] != null ? mTable[bitmapResID - 0x7f020000].mBitmap : null;
	}

	public void remove(int bitmapResID)
	{
		mTable[bitmapResID - 0x7f020000] = null;
	}

	public Bitmap getByIndex(int i)
	{
		return mTable[i] != null ? mTable[i].mBitmap : null;
	}

	/**
	 * Expects an occupied slot; a null slot would throw here, so callers check getByIndex(i)
	 * first.
	 */
	public void removeByIndex(int i)
	{
		mTable[i].mBitmap = null;
		mTable[i] = null;
	}
}
