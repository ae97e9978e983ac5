package com.hg.gunsandglory.graphics;

import android.graphics.Bitmap;

/**
 * One slot of a MyHashTable: the bitmap, the drawable it was decoded from and its size.
 */
public class BitmapInformations
{
	public Bitmap	mBitmap;
	public int		mResId;
	public int		mWidth;
	public int		mHeight;

	/**
	 * The size is stored as passed, not read from the bitmap.
	 */
	public BitmapInformations(Bitmap bitmap, int resId, int width, int height)
	{
		mBitmap = bitmap;
		mResId = resId;
		mWidth = width;
		mHeight = height;
	}
}
