/*
 * Stand-in for a purchase of the OpenIAB store library (org.onepf.oms), which no registry here
 * serves.
 */
package org.onepf.oms.appstore.googleUtils;

public class Purchase
{
	private final String	mSku;
	private final String	mDeveloperPayload;

	public Purchase(String sku, String developerPayload)
	{
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku()
	{
		return mSku;
	}

	public String getDeveloperPayload()
	{
		return mDeveloperPayload;
	}
}
