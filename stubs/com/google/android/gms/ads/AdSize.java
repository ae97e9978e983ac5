/*
 * Stand-in for the ad sizes of Google Play services ads (com.google.android.gms.ads), which no
 * registry here serves.
 */
package com.google.android.gms.ads;

public class AdSize
{
	public static final AdSize	BANNER = new AdSize(320, 50);
	public static final AdSize	FULL_BANNER = new AdSize(468, 60);
	public static final AdSize	LEADERBOARD = new AdSize(728, 90);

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
