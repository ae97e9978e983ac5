package com.hg.android.mg.notifications;

import android.app.Activity;

import com.hg.android.Configuration;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.dlc.Dialogs;
import com.hg.android.mg.MoreGames;
import com.hg.gunsandglory.GameActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * Popup that offers to buy "remove ads" through the dialog of Dialogs; the game closes it for good
 * once the ads are removed.
 */
public class RemoveAdsNotification extends Notification
{
	protected static final String FEATURE_NAME = "removeads.popup";

	/** Sent with the purchase so the store tells where it was asked for. */
	private static final String PAYLOAD = MoreGames.ANALYTICS_PAGE_PURCHASEADS;

	@Override
	public void setup()
	{
		NSDictionary dictionary = Configuration.getFeature(FEATURE_NAME);
		// Without the feature the popup stays closed, and super.setup is skipped.
		if (dictionary == null)
		{
			// notification feature not found, close it to prevent any action
			closed = true;
			return;
		}

		super.setup();

		if (dictionary.hasKey(FEATURE_ATTR_TIMEOUT))
		{
			// The timeout is in milliseconds from now; for example, 86400000 puts the next popup
			// one day ahead.
			nextNotificationDate = new Date(Calendar.getInstance().getTimeInMillis() + dictionary.getIntValue(FEATURE_ATTR_TIMEOUT));
		}
		if (dictionary.hasKey(FEATURE_ATTR_COUNTER))
		{
			// Replaces whatever count super.setup left.
			remaining = dictionary.getIntValue(FEATURE_ATTR_COUNTER);
		}
	}

	@Override
	public void display(Activity activity)
	{
		// set up the next timeout and save it
		setup();
		writeConfig(MoreGames.getSharedPreferences());

		// The cast throws for any activity that is not a GameActivity.
		GameActivity gameActivity = (GameActivity) activity;
		Dialogs.display(gameActivity, gameActivity.getBillingBackend(), GameActivity.ITEM_REMOVE_ADS, PAYLOAD, null);
	}
}
