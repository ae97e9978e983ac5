/*
 * Stand-in for the DFP ad request of Google Play services ads
 * (com.google.android.gms.ads.doubleclick), which no registry here serves: it keeps the test
 * devices it is built with.
 */
package com.google.android.gms.ads.doubleclick;

import java.util.HashSet;
import java.util.Set;

public class PublisherAdRequest
{
	private final Set<String>	mTestDevices;

	private PublisherAdRequest(Set<String> testDevices)
	{
		mTestDevices = testDevices;
	}

	public static class Builder
	{
		private final Set<String>	mTestDevices = new HashSet<String>();

		public Builder addTestDevice(String deviceId)
		{
			mTestDevices.add(deviceId);
			return this;
		}

		public PublisherAdRequest build()
		{
			return new PublisherAdRequest(mTestDevices);
		}
	}
}
