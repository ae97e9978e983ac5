/*
 * Defines what a billing backend offers the game. It has lifecycle calls, asynchronous requests
 * whose outcomes reach registered observers, and a hook that passes activity results back into the
 * backend.
 */
package com.hg.gunsandglory.dlc;

import android.content.Intent;

public interface BillingBackend
{
	/**
	 * Request code used when the purchase flow is launched, so the activity result handed to
	 * onActivityResult can be matched to it.
	 */
	public static final int REQUEST_CODE = 2178954;
	
	/**
	 * Error codes passed to observers in onFailedTransaction; ERROR_UNKNOWN covers any store
	 * response that has no own mapping.
	 */
	public static final int ERROR_NO_ERROR = 0;
	public static final int ERROR_USER_CANCELED = 1;
	public static final int ERROR_NETWORK_ERROR = 2;
	public static final int ERROR_BILLING_NOT_SUPPORTED = 3;
	public static final int ERROR_ITEM_UNAVAILABLE = 4;
	public static final int ERROR_DEVELOPER_ERROR = 5;
	public static final int ERROR_ITEM_ALREADY_OWNED = 6;
	public static final int ERROR_ITEM_NOT_OWNED = 7;
	public static final int ERROR_UNKNOWN = 8;

	public void dispose();
	public void init();
	public void isBillingSupported();
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public void registerItem(String id, boolean consumable, String mapping);
	public boolean registerObserver(BillingBackendOpenIAB.BillingObserver observer);
	public void requestItemInformation();
	public void requestPurchase(String itemIdentifier, String item);
	public void requestRestoreTransactions();
	public boolean unRegisterObserver(BillingBackendOpenIAB.BillingObserver observer);
}
