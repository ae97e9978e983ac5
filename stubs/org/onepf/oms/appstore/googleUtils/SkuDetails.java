/*
 * Stand-in for the store listing of an item in the OpenIAB store library (org.onepf.oms), which no
 * registry here serves.
 */
package org.onepf.oms.appstore.googleUtils;

public class SkuDetails
{
	private final String	mSku;
	private final String	mTitle;
	private final String	mPrice;

	public SkuDetails(String sku, String title, String price)
	{
		mSku = sku;
		mTitle = title;
		mPrice = price;
	}

	public String getSku()
	{
		return mSku;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public String getPrice()
	{
		return mPrice;
	}
}
