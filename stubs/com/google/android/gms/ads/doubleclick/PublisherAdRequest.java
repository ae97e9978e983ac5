/*
 * Stand-in for the DFP ad request of Google Play services ads
 * (com.google.android.gms.ads.doubleclick), which no registry here serves: an AdRequest.
 */
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.AdRequest;

public class PublisherAdRequest extends AdRequest
{
	public static class Builder extends AdRequest.Builder
	{
		@Override
		public PublisherAdRequest build()
		{
			return new PublisherAdRequest();
		}
	}
}
