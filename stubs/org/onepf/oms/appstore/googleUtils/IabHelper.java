/*
 * Stand-in for the Google Play helper of the OpenIAB store library (org.onepf.oms), which no
 * registry here serves: its response codes and listener interfaces.
 */
package org.onepf.oms.appstore.googleUtils;

public class IabHelper
{
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	/**
	 * Google Play billing uses 3, 4 and 7 for these three.
	 */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 2;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 4;

	public interface OnIabSetupFinishedListener
	{
		public void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener
	{
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener
	{
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
