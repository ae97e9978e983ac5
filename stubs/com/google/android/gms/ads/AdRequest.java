/*
 * Stand-in for the ad request of Google Play services ads (com.google.android.gms.ads), which no
 * registry here serves. No ad ever loads here, so a request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest
{
	public static final int	ERROR_CODE_INVALID_REQUEST = 1;
	public static final int	ERROR_CODE_NETWORK_ERROR = 2;
	public static final int	ERROR_CODE_NO_FILL = 3;

	public static class Builder
	{
		public Builder addTestDevice(String deviceId)
		{
			// The device id is dropped here.
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
