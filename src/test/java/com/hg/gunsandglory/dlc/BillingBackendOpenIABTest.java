/*
 * Tests the remove-ads purchase through the backend a GameActivity provides, with OpenIabHelper's
 * billing switched per test. observe() clears mCalls and registers an observer that writes each
 * reported event there as a string, so a test can compare the whole sequence. The first test makes
 * the main menu's remove-ads popup due and drives its Later and Buy buttons against an unavailable
 * store. The second buys twice, then clears the MoreGames preferences as a new install would and
 * restores the purchase on a new screen.
 */
package com.hg.gunsandglory.dlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;

import com.hg.android.R;
import com.hg.android.dlc.Dialogs;
import com.hg.android.mg.MoreGames;
import com.hg.android.mg.PopupTest;
import com.hg.android.mg.notifications.RemoveAdsNotification;
import com.hg.gunsandglory.GameActivity;
import com.hg.gunsandglory.MainMenuScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingBackendOpenIABTest
{
	private static final String	ITEM = GameActivity.ITEM_REMOVE_ADS;

	/**
	 * Events reported since the last observe(), one string each, in the order they arrived.
	 */
	private final List<String>	mCalls = new ArrayList<String>();

	@After
	public void storeUnpaid()
	{
		// Billing availability is static, so it is reset for the next test.
		OpenIabHelper.setBillingAvailable(false);
	}

	/** A screen of the game, with an observer that records what its backend reports. */
	private BillingBackend startScreen()
	{
		return observe(Robolectric.buildActivity(GameActivity.class).setup().get());
	}

	private BillingBackend observe(GameActivity screen)
	{
		// Cleared per screen, so the restore check sees only the new screen's events.
		mCalls.clear();
		BillingBackend backend = screen.getBillingBackend();
		// Item information callbacks are left unrecorded, so they never appear in the compared
		// lists.
		backend.registerObserver(new BillingBackendOpenIAB.BillingObserver()
		{
			public void onCompleteTransaction(String module, String item, String extras)
			{
				mCalls.add("complete " + item + " " + extras);
			}

			public void onFailedTransaction(String module, String item, int errorCode, String extras)
			{
				mCalls.add("failed " + item + " " + errorCode);
			}

			public void onInAppPurchaseSupported(String module, boolean isSupported)
			{
				mCalls.add("supported " + isSupported);
			}

			public void onReceivedItemInformation(String module, String item, String description, String price)
			{
			}

			public void onReceivedItemInformationFinished(String module)
			{
			}

			public void onRestoreTransaction(String module, String item, String extras)
			{
				mCalls.add("restore " + item + " " + extras);
			}

			public void onRestoreTransactionFinished(String module)
			{
				mCalls.add("restore finished");
			}
		});
		return backend;
	}

	@Test
	public void removeAdsPopupOfTheMainMenuOffersBuyAndLaterAndTheUnpaidStoreFails()
	{
		// Makes the remove-ads notification due, so the main menu shows its popup.
		PopupTest.due(RemoveAdsNotification.class.getSimpleName());
		ActivityController<MainMenuScreenActivity> menu = Robolectric.buildActivity(MainMenuScreenActivity.class).setup();
		BillingBackend backend = observe(menu.get());
		// With billing unavailable this reports "supported false", the only event expected before
		// Buy.
		backend.isBillingSupported();
		Dialog popup = ShadowDialog.getLatestDialog();
		Button later = (Button) popup.findViewById(R.id.dlc_remove_ads_later);
		Button buy = (Button) popup.findViewById(R.id.dlc_remove_ads_buy);
		assertEquals("Later", later.getText().toString());
		// Later only closes the popup; no purchase event follows.
		later.performClick();
		assertFalse(popup.isShowing());
		assertEquals(Arrays.asList("supported false"), mCalls);

		// Shows the same popup again, which is why the Buy button found before is still the one on
		// screen.
		Dialogs.display(menu.get(), backend, ITEM, "popup", null);
		assertEquals("Buy", buy.getText().toString());
		buy.performClick();
		assertFalse(popup.isShowing());
		// The unavailable store answers Buy with ERROR_DEVELOPER_ERROR, and the ads stay on.
		assertEquals(Arrays.asList("supported false", "failed " + ITEM + " " + BillingBackend.ERROR_DEVELOPER_ERROR), mCalls);
		assertFalse(GameActivity.areAdsRemoved());
		menu.pause().stop().destroy();
	}

	@Test
	public void paidPurchaseRemovesAdsForGoodAndIsRestoredOnAnotherInstall()
	{
		OpenIabHelper.setBillingAvailable(true);
		BillingBackend backend = startScreen();
		backend.requestPurchase(ITEM, "banner");
		// The second request for an item already bought fails with ERROR_ITEM_ALREADY_OWNED
		// instead of completing again.
		backend.requestPurchase(ITEM, "banner");

		assertEquals(Arrays.asList("complete " + ITEM + " banner", "failed " + ITEM + " " + BillingBackend.ERROR_ITEM_ALREADY_OWNED), mCalls);
		assertTrue(GameActivity.areAdsRemoved());
		// Once ads are removed, display returns false for the remove-ads popup.
		assertFalse(Dialogs.display(Robolectric.buildActivity(GameActivity.class).setup().get(), backend, ITEM, "popup", null));
		assertTrue(MoreGames.Notifications.getNotifications(RemoveAdsNotification.class).get(0).isClosed());

		// a new install: the screen's restore finds the purchase and turns the ads off again
		MoreGames.getSharedPreferences().edit().clear().commit();
		assertFalse(GameActivity.areAdsRemoved());
		startScreen().requestRestoreTransactions();

		assertTrue(GameActivity.areAdsRemoved());
		// The restore returns the item with the extras "banner" given at purchase, then reports
		// that the restore has finished.
		assertEquals(Arrays.asList("restore " + ITEM + " banner", "restore finished"), mCalls);
	}
}
