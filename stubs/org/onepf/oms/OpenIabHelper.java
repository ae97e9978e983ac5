/*
 * Stand-in for the OpenIAB store library (org.onepf.oms), which no registry here serves. There is
 * no store here, so it answers unpaid: setup reports billing unavailable, a purchase fails and the
 * inventory is empty. Only a test's own call to setBillingAvailable(true) makes it answer paid:
 * setup succeeds, a purchase completes and the inventory holds it.
 */
package org.onepf.oms;

import android.app.Activity;
import android.content.Intent;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OpenIabHelper
{
	private static boolean					sBillingAvailable = false;
	/**
	 * Owned items are static, so they outlast every helper and dispose.
	 */
	private static final Map<String, Purchase>	sOwnedPurchases = new LinkedHashMap<String, Purchase>();

	/**
	 * For tests only: with true the store answers paid; false (the default) also forgets what was
	 * bought.
	 */
	public static void setBillingAvailable(boolean available)
	{
		sBillingAvailable = available;
		if (!available)
		{
			sOwnedPurchases.clear();
		}
	}

	public OpenIabHelper(Activity activity, Options options)
	{
	}

	private static IabResult result()
	{
		return sBillingAvailable ? new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK) : new IabResult(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
	}

	public void startSetup(IabHelper.OnIabSetupFinishedListener listener)
	{
		listener.onIabSetupFinished(result());
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, IabHelper.OnIabPurchaseFinishedListener listener, String extraData)
	{
		// The listener runs before this returns; the real library opens the store and reports
		// through handleActivityResult.
		if (!sBillingAvailable)
		{
			listener.onIabPurchaseFinished(result(), null);
		}
		else if (sOwnedPurchases.containsKey(sku))
		{
			listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED), null);
		}
		else
		{
			Purchase purchase = new Purchase(sku, extraData);
			sOwnedPurchases.put(sku, purchase);
			listener.onIabPurchaseFinished(result(), purchase);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// no purchase flow runs in an activity of its own here
		return false;
	}

	public void queryInventoryAsync(IabHelper.QueryInventoryFinishedListener listener)
	{
		queryInventoryAsync(false, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, IabHelper.QueryInventoryFinishedListener listener)
	{
		Inventory inventory = new Inventory();
		if (sBillingAvailable)
		{
			for (Purchase purchase : sOwnedPurchases.values())
			{
				inventory.addPurchase(purchase);
			}
		}
		// Called before returning, unlike the real background query.
		listener.onQueryInventoryFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK), inventory);
	}

	public void consumeAsync(Purchase purchase, IabHelper.OnConsumeFinishedListener listener)
	{
		if (sBillingAvailable)
		{
			sOwnedPurchases.remove(purchase.getSku());
		}
		listener.onConsumeFinished(purchase, result());
	}

	public void dispose()
	{
	}

	/**
	 * The settings the app asks the library for; no store is searched or verified here, so they are
	 * not kept.
	 */
	public static class Options
	{
		public static class Builder
		{
			public Builder setStoreSearchStrategy(int strategy)
			{
				return this;
			}

			public Builder addAvailableStoreNames(String... names)
			{
				return this;
			}

			public Builder addPreferredStoreName(String... names)
			{
				return this;
			}

			public Builder setCheckInventory(boolean checkInventory)
			{
				return this;
			}

			public Builder setVerifyMode(int verifyMode)
			{
				return this;
			}

			public Builder addStoreKey(String storeName, String publicKey)
			{
				return this;
			}

			public Options build()
			{
				return new Options();
			}
		}
	}
}
