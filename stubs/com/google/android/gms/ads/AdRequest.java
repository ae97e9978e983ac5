/*
 * Stand-in for the ad request of Google Play services ads (com.google.android.gms.ads), which no
 * registry here serves: it keeps the test devices it is built with.
 */
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest
{
	public static final int	ERROR_CODE_INVALID_REQUEST = 1;
	public static final int	ERROR_CODE_NETWORK_ERROR = 2;
	public static final int	ERROR_CODE_NO_FILL = 3;

	private final Set<String>	mTestDevices;

	private AdRequest(Set<String> testDevices)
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

		public AdRequest build()
		{
			return new AdRequest(mTestDevices);
		}
	}
}
