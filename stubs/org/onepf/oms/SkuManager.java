/*
 * Stand-in for the SKU mapping of the OpenIAB store library (org.onepf.oms), which no registry
 * here serves. It keeps the app's item ids mapped to each store's own ids.
 */
package org.onepf.oms;

import java.util.HashMap;
import java.util.Map;

public class SkuManager
{
	private static final SkuManager	INSTANCE = new SkuManager();

	private final Map<String, Map<String, String>>	mStoreSkus = new HashMap<String, Map<String, String>>();

	public static SkuManager getInstance()
	{
		return INSTANCE;
	}

	public SkuManager mapSku(String sku, String storeName, String storeSku)
	{
		Map<String, String> skus = mStoreSkus.get(storeName);
		if (skus == null)
		{
			skus = new HashMap<String, String>();
			mStoreSkus.put(storeName, skus);
		}
		skus.put(sku, storeSku);
		return this;
	}
}
