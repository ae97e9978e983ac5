package com.hg.android.mg.notifications;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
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
 * Rating popup; accept and never both close it for good, and only "later" reschedules it.
 */
public class RateMeNotification extends Notification implements View.OnClickListener
{
	protected static final String FEATURE_NAME = "rateme";

	private static final int DEFAULT_TIMEOUT_0 = 900000;		// 15min !
	private static final int DEFAULT_TIMEOUT_1 = 86400000;		// 24h !
	private static final int DEFAULT_TIMEOUT_2 = 259200000;		// 3 days
	private static final long DEFAULT_TIMEOUT_3 = 2592000000L;		// 30 days

	// instance members
	private Dialog dialog;
	private PopupListener listener;
	private long lockedUntil;


	@Override
	public void setup()
	{
		// get 'global' configuration
		NSDictionary dictionary = Configuration.getFeature(FEATURE_NAME);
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
			remaining = null;
			
			// 1. set timeout before notification, growing with each postpone up to DEFAULT_TIMEOUT_3 (30 days)
			if(dictionary.objectForKey(FEATURE_ATTR_TIMEOUT) != null || dictionary.objectForKey("timeout0") != null)
			{
				// use configured timeout or default 0 (15min)
				long defaultTimeout = dictionary.objectForKey(FEATURE_ATTR_TIMEOUT) != null ? dictionary.getIntValue(FEATURE_ATTR_TIMEOUT) : DEFAULT_TIMEOUT_0;
				// get next postpone counter bounded by constant
				int counter = postponeCounter == null ? 0 : postponeCounter;
				// Steps are capped at 3: counter 0 gives 15 min, 1 gives 24 h, 2 gives 3 days, and
				// 3 or more gives 30 days, unless "timeoutN" overrides.
				counter = counter > 3 ? 3 : counter;
				// use new default timeout
				switch(counter)
				{
					// These fixed defaults replace a configured "timeout" from step 1 on.
					case 1:	defaultTimeout = DEFAULT_TIMEOUT_1; break;
					case 2: defaultTimeout = DEFAULT_TIMEOUT_2; break;
					case 3: defaultTimeout = DEFAULT_TIMEOUT_3; break;
				}
				String attr = FEATURE_ATTR_TIMEOUT + Integer.toString(counter);
				// defaultTimeout is a long, so the 30-day default of 2592000000 does not overflow;
				// config values are still read as int.
				long timeout = dictionary.objectForKey(attr) != null ? dictionary.getIntValue(attr) : defaultTimeout;
				Log.w(MoreGames.LOG_TAG, "RateMeNotification#setup: using postpone step " + counter + " counter is " + postponeCounter + " => " + timeout);

				// calculate milliseconds
				timeout = Calendar.getInstance().getTime().getTime() + timeout;
				nextNotificationDate = new Date(timeout);
			}
			
			// 2. set number of remaining starts
			if(dictionary.objectForKey(FEATURE_ATTR_COUNTER) != null)
			{
				// Only set when "count" is configured; otherwise it stays null and does not limit
				// display.
				remaining = new Integer(dictionary.getIntValue(FEATURE_ATTR_COUNTER));
			}
		}
	}

	@Override
	public void display(final Activity context)
	{
		context.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
    			// Built once and reused; later calls only reschedule, save and show.
    			if(dialog == null)
    			{
    				// track page view for initial open only
    				if(Configuration.getFeature("google.analytics") != null)
    				{
		    			GoogleAnalyticsTracker.getInstance().trackPageView(MoreGames.ANALYTICS_PAGE_RATEME);
    				}
    				
					// get 'global' configuration
					NSDictionary dictionary = Configuration.getFeature(FEATURE_NAME);

    				// common code for all notification types
	    			dialog = new Dialog(context);
	    			dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
	    			dialog.setContentView(R.layout.dlg_rateme);
	    			dialog.setTitle(R.string.T_RATING_HEADER);
	    			dialog.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);

	    			// initialize UI features for rate me notification
	    			Button bt_now = (Button) dialog.findViewById(R.id.bt_rateme_ratenow);
	    			Button bt_later = (Button) dialog.findViewById(R.id.bt_rateme_ratelater);
	    			Button bt_never = (Button) dialog.findViewById(R.id.bt_rateme_ratenever);
	    			if(bt_now != null)
        			{
        				bt_now.setOnClickListener(RateMeNotification.this);
        			}
	    			if(bt_later != null)
        			{
        				bt_later.setOnClickListener(RateMeNotification.this);
        			}
	    			if(bt_never != null)
        			{
        				bt_never.setOnClickListener(RateMeNotification.this);
        			}
					// Assumes the feature dictionary is present and that the "never" button exists
					// when the hide key is set.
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

		// -1 is sent when the user has not postponed yet.
		int counter = postponeCounter == null ? NOT_DEFINED : postponeCounter;
    	int id = v.getId();
    	if(id == R.id.bt_rateme_ratenow)
    	{
			if(Configuration.getFeature("google.analytics") != null)
			{
				GoogleAnalyticsTracker.getInstance().trackPageView("moregames/rateme/accept");
				GoogleAnalyticsTracker.getInstance().trackEvent(MoreGames.ANALYTICS_CATEGORY_MG, MoreGames.ANALYTICS_ACTION_RATEME, "accept", counter);
			}
    		acceptDialog();
    	}
    	else if (id == R.id.bt_rateme_ratelater)
    	{
			if(Configuration.getFeature("google.analytics") != null)
			{
				GoogleAnalyticsTracker.getInstance().trackPageView("moregames/rateme/later");
				GoogleAnalyticsTracker.getInstance().trackEvent(MoreGames.ANALYTICS_CATEGORY_MG, MoreGames.ANALYTICS_ACTION_RATEME, "later", counter);
			}
    		postponeDialog();
    	}
    	else if (id == R.id.bt_rateme_ratenever)
    	{
			if(Configuration.getFeature("google.analytics") != null)
			{
				GoogleAnalyticsTracker.getInstance().trackPageView("moregames/rateme/never");
				GoogleAnalyticsTracker.getInstance().trackEvent(MoreGames.ANALYTICS_CATEGORY_MG, MoreGames.ANALYTICS_ACTION_RATEME, "never", counter);
			}
    		rejectDialog();
    	}
    	
    	// close button is in every answer included, close dialog now
    	dialog.dismiss();
   	}
	
	public void setPopupListener(PopupListener listener)
	{
		this.listener = listener;
	}

	private void acceptDialog()
	{
		// rate now
		try
		{
			// get global configuration
			NSDictionary dictionary = Configuration.getFeature(FEATURE_NAME);
			// Returning here skips close(), so the popup stays active.
			if(dictionary == null)
			{
				return;
			}

			// try url if defined
			Uri campaignlink = null;
			if(dictionary.hasKey(FEATURE_ATTR_URL))
			{
				String url = dictionary.getStringValue(FEATURE_ATTR_URL);
				campaignlink = Uri.parse(url);
			}

			// fall back to the market page of this application
			if(campaignlink == null)
			{
				ApplicationInfo info = dialog.getContext().getApplicationInfo();
				campaignlink = Uri.parse("market://details?id=" + info.packageName);
			}

			if(listener != null)
			{
				listener.onAccept();
			}
			dialog.getContext().startActivity(new Intent(Intent.ACTION_VIEW, campaignlink));
			Log.i(MoreGames.LOG_TAG, "open rate-url: " + campaignlink);
		}
		catch (ActivityNotFoundException e)
		{
			Log.e(MoreGames.LOG_TAG, "Cannot launch market to rate the application.", e);
		}

		// stop any further rate me notifications
		close();

		// save current settings now
		writeConfig(MoreGames.getSharedPreferences());
	}
	
	private void postponeDialog()
	{
		// inc postpone counter, do not close this type of notification
		postponeCounter = postponeCounter == null ? 1 : postponeCounter + 1;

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
		// stop all further actions to display rate me notification
		close();

		// save current settings now
		writeConfig(MoreGames.getSharedPreferences());

		if(listener != null)
		{
			listener.onReject();
		}
	}
}
