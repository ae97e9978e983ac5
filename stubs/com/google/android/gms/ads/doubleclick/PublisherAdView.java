/*
 * Stand-in for the DFP banner view of Google Play services ads
 * (com.google.android.gms.ads.doubleclick), which no registry here serves: an AdView, so no ad
 * ever loads.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PublisherAdView extends AdView
{
	public PublisherAdView(Context context)
	{
		super(context);
	}

	public void setAdSizes(AdSize... adSizes)
	{
		// Only the first size is kept.
		setAdSize(adSizes[0]);
	}
}
