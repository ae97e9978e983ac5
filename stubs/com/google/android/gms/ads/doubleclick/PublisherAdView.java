/*
 * Stand-in for the DFP banner view of Google Play services ads
 * (com.google.android.gms.ads.doubleclick), which no registry here serves. It is an empty View; no
 * ad ever loads here, so each load ends in onAdFailedToLoad, posted to the main thread as the SDK
 * answers.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends View
{
	private String		mAdUnitId;
	private AdSize[]	mAdSizes;
	private AdListener	mAdListener;

	public PublisherAdView(Context context)
	{
		super(context);
	}

	public void setAdUnitId(String adUnitId)
	{
		mAdUnitId = adUnitId;
	}

	public void setAdSizes(AdSize... adSizes)
	{
		mAdSizes = adSizes;
	}

	public void setAdListener(AdListener listener)
	{
		mAdListener = listener;
	}

	public void loadAd(PublisherAdRequest request)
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

	public void pause()
	{
	}

	public void resume()
	{
	}

	public void destroy()
	{
		mAdListener = null;
	}
}
