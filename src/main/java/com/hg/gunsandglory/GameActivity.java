package com.hg.gunsandglory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.hg.android.dlc.Dialogs;
import com.hg.android.mg.MoreGames;
import com.hg.android.mg.notifications.RemoveAdsNotification;
import com.hg.gunsandglory.dlc.BillingBackend;
import com.hg.gunsandglory.dlc.BillingBackendOpenIAB;

/**
 * Base of the game's screens; getInstance() is the screen in front. Each screen owns a billing
 * backend for the "remove ads" item: a completed or restored purchase turns the ads off for good.
 */
public class GameActivity extends Activity implements BillingBackendOpenIAB.BillingObserver
{
	public static final String	LOG_TAG = "GameActivity";

	/** The store the game is sold in. */
	public static final BillingBackendOpenIAB.Store	STORE = BillingBackendOpenIAB.Store.GOOGLE;

	/** The store item that removes the ads. */
	public static final String	ITEM_REMOVE_ADS = "com.hg.gunsandglory.removeads";

	/**
	 * The screen most recently created or resumed. Only that same screen clears it, in onDestroy.
	 */
	private static GameActivity	mInstance;

	protected BillingBackendOpenIAB	mBillingBackend;

	public static GameActivity getInstance()
	{
		return mInstance;
	}

	/**
	 * @return true once "remove ads" was bought or restored
	 */
	public static boolean areAdsRemoved()
	{
		// The purchase state is kept by Dialogs; removeAds sets it.
		return Dialogs.isAdDialogDisabled();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// the new screen comes to the front
		mInstance = this;
		// The item and the observer are registered before init, so callbacks from init or from the
		// support check reach this screen.
		mBillingBackend = new BillingBackendOpenIAB(this, LOG_TAG, STORE);
		mBillingBackend.registerItem(ITEM_REMOVE_ADS, false, ITEM_REMOVE_ADS);
		mBillingBackend.registerObserver(this);
		mBillingBackend.init();
		// A positive answer arrives in onInAppPurchaseSupported, which then asks for the purchases
		// to be restored.
		mBillingBackend.isBillingSupported();
	}

	public BillingBackend getBillingBackend()
	{
		return mBillingBackend;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mInstance = this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the backend sees the results of the purchase screens it started.
		mBillingBackend.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		// A newer screen may already be in front; the instance is cleared only if it is still this
		// one.
		if (mInstance == this)
		{
			mInstance = null;
		}
		// Unregistered before dispose, so no callback reaches a destroyed screen.
		mBillingBackend.unRegisterObserver(this);
		mBillingBackend.dispose();
		super.onDestroy();
	}

	/**
	 * Turns the ads off for good, with the remove-ads offer and its popup.
	 */
	protected void removeAds()
	{
		// Each remove-ads popup is closed and saved, so it stays closed after a restart.
		Dialogs.disableAdDialog();
		for (RemoveAdsNotification notification : MoreGames.Notifications.getNotifications(RemoveAdsNotification.class))
		{
			notification.close();
			notification.writeConfig(MoreGames.getSharedPreferences());
		}
	}

	@Override
	public void onInAppPurchaseSupported(String moduleIdentifier, boolean isSupported)
	{
		if (isSupported)
		{
			// Runs every time a screen is created, so an earlier remove-ads purchase turns the ads
			// off here too.
			mBillingBackend.requestRestoreTransactions();
		}
	}

	@Override
	public void onCompleteTransaction(String moduleIdentifier, String item, String extras)
	{
		if (ITEM_REMOVE_ADS.equals(item))
		{
			removeAds();
		}
	}

	@Override
	public void onRestoreTransaction(String moduleIdentifier, String item, String extras)
	{
		if (ITEM_REMOVE_ADS.equals(item))
		{
			// Handled the same as a completed purchase.
			removeAds();
		}
	}

	@Override
	public void onFailedTransaction(String moduleIdentifier, String item, int errorCode, String extras)
	{
		Log.w(LOG_TAG, "purchase of " + item + " failed, error " + errorCode);
	}

	@Override
	public void onReceivedItemInformation(String moduleIdentifier, String item, String description, String price)
	{
	}

	@Override
	public void onReceivedItemInformationFinished(String moduleIdentifier)
	{
	}

	@Override
	public void onRestoreTransactionFinished(String moduleIdentifier)
	{
	}
}
