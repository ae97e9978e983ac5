package com.hg.android.mg.notifications;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.hg.android.Configuration;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.R;
import com.hg.android.mg.MoreGames;

import java.util.Calendar;
import java.util.Date;

/**
 * Popup that sends the user to more games; accepting only bumps the postpone counter, so it keeps
 * coming back, and only "never" closes it for good.
 */
public class MoreGamesNotification extends Notification implements View.OnClickListener
{
	protected static final String FEATURE_NAME = "moregames.popup";

	private static final int DEFAULT_TIMEOUT_0 = 2400000;		// 40 min
	private static final int DEFAULT_TIMEOUT_1 = 604800000;	// 7 days

	// instance members
	private Dialog dialog;
	private PopupListener listener;
	private long lockedUntil;


	@Override
	public void setup()
	{
		// get 'global' configuration
		NSDictionary dictionary = Configuration.getFeature(FEATURE_NAME);
		// Without this feature entry the notification is closed and none of the defaults below are
		// set.
		if(dictionary == null)
		{
			// notification feature not found, close it to prevent any action
			closed = true;
			return;
		}
		
		// setup internal data
		super.setup();
		
		// specialize notification settings with some cusomization settings
		if(dictionary.objectForKey(FEATURE_ATTR_TIMEOUT) != null || dictionary.objectForKey(FEATURE_ATTR_COUNTER) != null)
		{
			// only set values if key is specified; a missing key stays null, which onRequestNotification() treats as met
			nextNotificationDate = null;
			// Once either key is present, a missing timeout or counter stays null and so does not
			// gate onRequestNotification().
			remaining = null;
			
			// 1. set first time timeout before notification
			if(dictionary.objectForKey(FEATURE_ATTR_TIMEOUT) != null)
			{
				// calculate milliseconds
				long timeout = Calendar.getInstance().getTime().getTime() + dictionary.getIntValue(FEATURE_ATTR_TIMEOUT);
				// Overwritten by step 2 whenever "timeout" is present, because that condition also
				// holds then.
				nextNotificationDate = new Date(timeout);
			}
			
			// 2. set timeout after postponing
			if(dictionary.objectForKey(FEATURE_ATTR_TIMEOUT) != null || dictionary.objectForKey("timeout0") != null)
			{
				// use configured timeout or default 0 (40min)
				int defaultTimeout = dictionary.objectForKey(FEATURE_ATTR_TIMEOUT) != null ? dictionary.getIntValue(FEATURE_ATTR_TIMEOUT) : DEFAULT_TIMEOUT_0;
				// get next postpone step, from the second step on one week is the default timeout
				int counter = postponeCounter == null ? 0 : postponeCounter;
				// Steps are capped at 1, so the key read is "timeout0" or "timeout1"; for example
				// postponeCounter 4 reads "timeout1" with a default of 7 days.
				if(counter >= 1)
				{
					// From step 1 on, the configured "timeout" is no longer the fallback; only
					// "timeout1" or the week default applies.
					counter = 1;
					defaultTimeout = DEFAULT_TIMEOUT_1;
				}
				// use new default timeout
				String attr = FEATURE_ATTR_TIMEOUT + Integer.toString(counter);
				// The value is an int number of milliseconds, so a configured timeout can be at
				// most about 24.8 days.
				int timeout = dictionary.objectForKey(attr) != null ? dictionary.getIntValue(attr) : defaultTimeout;
				Log.w(MoreGames.LOG_TAG, "MoreGamesNotification#setup: using postpone step " + counter + " counter is " + postponeCounter + " => " + timeout);

				// calculate milliseconds
				nextNotificationDate = new Date(Calendar.getInstance().getTime().getTime() + timeout);
			}
			
			// 3. set number of remaining starts
			if(dictionary.objectForKey(FEATURE_ATTR_COUNTER) != null)
			{
				// The count of remaining starts; updateCounters() lowers it until checkCounters()
				// reports it reached 0.
				remaining = new Integer(dictionary.getIntValue(FEATURE_ATTR_COUNTER));
			}
		}
	}

	@Override
	public void display(final Activity context)
	{
		// The dialog is built and shown on the UI thread, so the caller may run on any thread.
		context.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The dialog is built once and reused; later calls only reschedule and show it
				// again.
				if(dialog == null)
				{
					// display Google Analytics 'More Games' for initial open only
					if(Configuration.getFeature("google.analytics") != null)
					{
		    			GoogleAnalyticsTracker.getInstance().trackPageView(MoreGames.ANALYTICS_PAGE_MOREGAMES_POPUP);
					}
					
					// get 'global' configuration
					NSDictionary dictionary = Configuration.getFeature(FEATURE_NAME);
					
					// common code for all notification types
					dialog = new Dialog(context);
					// The window feature must be requested before setContentView, or the framework
					// throws.
					dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
					dialog.setContentView(R.layout.dlg_moregames);
					dialog.setTitle(R.string.T_MORE_GAMES);
					dialog.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
					
					// initialize UI features for more games notification
					Button bt_now = (Button)dialog.findViewById(R.id.bt_mg_buynow);
					Button bt_later = (Button)dialog.findViewById(R.id.bt_mg_asklater);
					Button bt_never = (Button)dialog.findViewById(R.id.bt_mg_asknever);
					if(bt_now != null)
					{
						bt_now.setOnClickListener(MoreGamesNotification.this);
					}
					if(bt_later != null)
					{
						bt_later.setOnClickListener(MoreGamesNotification.this);
					}
					if(bt_never != null)
					{
						bt_never.setOnClickListener(MoreGamesNotification.this);
					}
					// A non-null dictionary is assumed here; the "never" button is also assumed to
					// exist when the hide key is set.
					if(dictionary.hasKey(FEATURE_ATTR_BTN_NEVER))
					{
						bt_never.setVisibility(View.GONE);
					}
				}

				// set up next timeout
				setup();

				// save current settings now
				writeConfig(MoreGames.getSharedPreferences());

				// set lock for 2 sec
				lockedUntil = Calendar.getInstance().getTimeInMillis() + LOCK_TIME;

				// everything sets up, display it now
      			dialog.show();
			}
		});
	}

	/**
	 * Clicks within LOCK_TIME of showing are ignored so that a tap already in progress cannot
	 * answer the dialog.
	 */
	public void onClick(View v)
	{
		if(lockedUntil > Calendar.getInstance().getTimeInMillis())
		{
			// stop click handling if locked
			return;
		}

		if(dialog == null || v == null)
		{
			return;
		}

		// NOT_DEFINED (-1) is sent to analytics when no postpone has happened yet.
		int counter = postponeCounter == null ? NOT_DEFINED : postponeCounter;
		int id = v.getId();
		if(id == R.id.bt_mg_buynow)
		{
			if(Configuration.getFeature("google.analytics") != null)
			{
				GoogleAnalyticsTracker.getInstance().trackPageView("moregames/moregamespopup/accept");
				GoogleAnalyticsTracker.getInstance().trackEvent(MoreGames.ANALYTICS_CATEGORY_MG, MoreGames.ANALYTICS_ACTION_MG_POPUP, "accept", counter);
			}
			acceptDialog();
		}
		else if(id == R.id.bt_mg_asklater)
		{
			if(Configuration.getFeature("google.analytics") != null)
			{
				GoogleAnalyticsTracker.getInstance().trackPageView("moregames/moregamespopup/later");
				GoogleAnalyticsTracker.getInstance().trackEvent(MoreGames.ANALYTICS_CATEGORY_MG, MoreGames.ANALYTICS_ACTION_MG_POPUP, "later", counter);
			}
			postponeDialog();
		}
		else if(id == R.id.bt_mg_asknever)
		{
			if(Configuration.getFeature("google.analytics") != null)
			{
				GoogleAnalyticsTracker.getInstance().trackPageView("moregames/moregamespopup/never");
				GoogleAnalyticsTracker.getInstance().trackEvent(MoreGames.ANALYTICS_CATEGORY_MG, MoreGames.ANALYTICS_ACTION_MG_POPUP, "reject", counter);
			}
			rejectDialog();
		}

		// close button is in every answer included, close dialog now
		dialog.dismiss();
	}

	/**
	 * Replaces any previous listener; null disables the callbacks.
	 */
	public void setPopupListener(PopupListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Opens the configured url or the default market page; the counter is raised even when no
	 * activity can handle the link.
	 */
	private void acceptDialog()
	{
		// install campaign from override url or market for my other games
		try
		{
			// get global configuration
			NSDictionary dictionary = Configuration.getFeature(FEATURE_NAME);
			if(dictionary == null)
			{
				// Returning here also skips the counter increment and the save below.
				return;
			}

			// try url if defined
			Uri campaignlink = null;
			if(dictionary.hasKey(FEATURE_ATTR_URL))
			{
				String url = dictionary.getStringValue(FEATURE_ATTR_URL);
				campaignlink = Uri.parse(url);
			}

			// at the end create default market url with campaign parameters
			if(campaignlink == null)
			{
				campaignlink = Uri.parse("https://market.android.com/developer?pub=ExamplePublisher&utm_source=" + MoreGames.sPackageName + "&utm_medium=popup&utm_campaign=moregames");
			}

			if(listener != null)
			{
				// Called before startActivity, so it runs even when the launch then fails.
				listener.onAccept();
			}
			dialog.getContext().startActivity(new Intent(Intent.ACTION_VIEW, campaignlink));
			Log.i(MoreGames.LOG_TAG, "open campainglink: " + campaignlink);
		}
		catch (ActivityNotFoundException e)
		{
			Log.e(MoreGames.LOG_TAG, "Cannot launch market to get more games.", e);
		}

		// on accept, inc postpone counter, but do not close this type of notification
		postponeCounter = postponeCounter == null ? 1 : postponeCounter + 1;

		// set up next timeouts
		setup();

		// save current settings now
		writeConfig(MoreGames.getSharedPreferences());
	}

	/**
	 * Unlike accept, "later" leaves postponeCounter unchanged, so the same step's timeout is
	 * reused.
	 */
	private void postponeDialog()
	{
		// set up next timeout
		setup();

		// save current settings now
		writeConfig(MoreGames.getSharedPreferences());

		if(listener != null)
		{
			listener.onPostpone();
		}
	}

	private void rejectDialog()
	{
		// stop all further actions to display more games notification
		close();

		// save current settings now
		writeConfig(MoreGames.getSharedPreferences());

		if(listener != null)
		{
			listener.onReject();
		}
	}

}
