/*
 * Stand-in for the inventory of the OpenIAB store library (org.onepf.oms), which no registry here
 * serves: the purchases owned and the store listings of items.
 */
package org.onepf.oms.appstore.googleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory
{
	private final Map<String, SkuDetails>	mSkuMap = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase>		mPurchaseMap = new HashMap<String, Purchase>();

	/**
	 * Always empty here: nothing adds listings.
	 */
	public Map<String, SkuDetails> getSkuMap()
	{
		return mSkuMap;
	}

	public SkuDetails getSkuDetails(String sku)
	{
		return mSkuMap.get(sku);
	}

	public List<Purchase> getAllPurchases()
	{
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}

	public void addPurchase(Purchase purchase)
	{
		mPurchaseMap.put(purchase.getSku(), purchase);
	}
}
