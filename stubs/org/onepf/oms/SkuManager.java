/*
 * Stand-in for the SKU mapping of the OpenIAB store library (org.onepf.oms), which no registry
 * here serves. The stand-in store knows items by the app's own ids, so a mapping is not kept.
 */
package org.onepf.oms;

public class SkuManager
{
	private static final SkuManager	INSTANCE = new SkuManager();

	public static SkuManager getInstance()
	{
		return INSTANCE;
	}

	public SkuManager mapSku(String sku, String storeName, String storeSku)
	{
		return this;
	}
}
