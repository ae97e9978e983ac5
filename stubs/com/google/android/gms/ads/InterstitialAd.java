/*
 * Stand-in for the interstitial of Google Play services ads (com.google.android.gms.ads), which no
 * registry here serves. No ad ever loads here: each load ends in onAdFailedToLoad and the
 * interstitial is never loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	private AdListener	mAdListener;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAdListener(AdListener listener)
	{
		mAdListener = listener;
	}

	public void loadAd(AdRequest request)
	{
		// Fails before loadAd returns; the real interstitial reports later.
		if (mAdListener != null)
		{
			mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
		}
	}

	public boolean isLoaded()
	{
		return false;
	}

	public void show()
	{
		// never loaded, so there is nothing to show
	}
}
