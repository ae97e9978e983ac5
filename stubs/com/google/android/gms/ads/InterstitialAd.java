/*
 * Stand-in for the interstitial of Google Play services ads (com.google.android.gms.ads), which no
 * registry here serves. No ad ever loads here: each load ends in onAdFailedToLoad, posted to the
 * main thread as the SDK answers, and the interstitial is never loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd
{
	private final Context	mContext;
	private String			mAdUnitId;
	private AdListener		mAdListener;

	public InterstitialAd(Context context)
	{
		mContext = context;
	}

	public void setAdUnitId(String adUnitId)
	{
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener)
	{
		mAdListener = listener;
	}

	public void loadAd(AdRequest request)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mAdListener != null)
				{
					mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
				}
			}
		});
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
