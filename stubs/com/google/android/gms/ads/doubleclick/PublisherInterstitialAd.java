/*
 * Stand-in for the DFP interstitial of Google Play services ads
 * (com.google.android.gms.ads.doubleclick), which no registry here serves: an InterstitialAd, so
 * it is never loaded.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

public class PublisherInterstitialAd extends InterstitialAd
{
	public PublisherInterstitialAd(Context context)
	{
		super(context);
	}
}
