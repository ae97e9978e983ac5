/*
 * Stand-in for the ad sizes of Google Play services ads (com.google.android.gms.ads), which no
 * registry here serves.
 */
package com.google.android.gms.ads;

public class AdSize
{
	private final int	mWidth;
	private final int	mHeight;

	public AdSize(int width, int height)
	{
		mWidth = width;
		mHeight = height;
	}

	public int getWidth()
	{
		return mWidth;
	}

	public int getHeight()
	{
		return mHeight;
	}
}
