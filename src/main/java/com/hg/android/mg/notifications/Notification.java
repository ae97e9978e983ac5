/*
 * Decides when a popup may be shown, using two conditions: a calendar deadline and a countdown of
 * remaining starts. The state is kept in SharedPreferences, with each key prefixed by the runtime
 * subclass's simple name, so each subclass stores its own separate entries. init() picks up that
 * state on startup. updateCounters() counts starts down and saves each step.
 * onRequestNotification() joins the two checks, and subclasses supply display() and usually
 * override setup(). When closed, the two check methods return false, and writeConfig() keeps only
 * the state.
 */
package com.hg.android.mg.notifications;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.hg.android.mg.MoreGames;

import java.util.Calendar;
import java.util.Date;

public abstract class Notification
{
	// constants
	protected static final String FEATURE_ATTR_TIMEOUT = "timeout";
	protected static final String FEATURE_ATTR_COUNTER = "count";
	protected static final String FEATURE_ATTR_BTN_NEVER = "buttonnever.hide";
	protected static final String FEATURE_ATTR_URL = "url";
	
	/**
	 * In milliseconds; added to the current time when a dialog opens, so clicks are ignored until
	 * it passes.
	 */
	protected static final long LOCK_TIME = 2000;
	
	public static final int STATE_NEW = 0;
	public static final int STATE_OPEN = 1;
	public static final int STATE_CLOSED = 2;

	public static final String PREFERENCE_STATE = ".state";
	public static final String PREFERENCE_TIMEOUT = ".timeout";
	public static final String PREFERENCE_STARTUP_COUNT = ".startupcount";
	public static final String PREFERENCE_POSTPONE_COUNT = ".waitcount";

	/**
	 * Marker for a missing preference value in readConfig(); a stored value equal to -1 is also
	 * read back as null.
	 */
	protected static final int NOT_DEFINED = -1;

	// instance members
	protected Date nextNotificationDate;
	/**
	 * A null value means no start-count condition.
	 */
	protected Integer remaining;
	protected boolean closed;
	protected Integer postponeCounter;
	
	
	public Notification()
	{
		nextNotificationDate = null;
		remaining = null;
		closed = false;
		postponeCounter = null;
	}
	
	public boolean isClosed()
	{
		return closed;
	}
	
	public void close()
	{
		closed = true;
	}

	/**
	 * Counts down only while the value is positive, so it stops at zero and stops writing there;
	 * for example 2 becomes 1, then 0, then stays 0.
	 */
	public void updateCounters()
	{
		if(remaining != null && remaining > 0)
		{
			--remaining;
			writeConfig(MoreGames.getSharedPreferences());
			logState();
		}
	}

	/**
	 * True once the countdown has reached zero or below; a null count gives false here.
	 */
	public boolean checkCounters()
	{
		return !isClosed() && remaining != null && remaining <= 0;
	}
	
	public boolean checkCalendarTimeout()
	{
		return !isClosed() && nextNotificationDate != null && nextNotificationDate.before(Calendar.getInstance().getTime());
	}

	/**
	 * Example: with a null count and a deadline that has passed, the result is true; with a count
	 * of 1, it is false whatever the deadline.
	 */
	public boolean onRequestNotification()
	{
		// check each criteria and return true if all are resolved successfully
		// if a criteria is null, it is assumed as true eventually if others are false
		boolean result = remaining == null || checkCounters();
		result = result && (nextNotificationDate == null || checkCalendarTimeout());
		return result;
	}
	
	public boolean onRequestForcedNotification()
	{
		// check only closed state -> allows only forced display calls without any timeout or counter influence
		return !isClosed();
	}
	
	public abstract void display(Activity activity);
	
	/**
	 * A stored state that matches no case leaves the fields as the constructor set them.
	 */
	public void init(SharedPreferences preferences)
	{
		// initialize all counters and set to default values if not set
		int state = preferences.getInt(this.getClass().getSimpleName() + PREFERENCE_STATE, STATE_NEW);

		// set default state now if state is unknown at session
		switch(state)
		{
			case STATE_NEW:
			{
				closed = false;
				setup();
				logState();
				writeConfig(preferences);
				break;
			}
			case STATE_OPEN:
			{
				closed = false;
				readConfig(preferences);
				logState();
				break;
			}
			case STATE_CLOSED:
			{
				closed = true;
				break;
			}
		}
	}
	
	/**
	 * Sets the deadline to now plus the default first-display delay and resets the countdown;
	 * subclasses override this and call it to get these base values.
	 */
	public void setup()
	{
		// default setup
		long timeout = Calendar.getInstance().getTime().getTime();
		nextNotificationDate = new Date(MoreGames.Notifications.DEFAULT_TIMEOUT_FIRST_DISPLAY + timeout); // + 3 days after initial starting...
		remaining = MoreGames.Notifications.DEFAULT_STARTUPS_FIRST_DISPLAY;		// calling remaining times...
		closed = false;
	}
	
	public void readConfig(SharedPreferences preferences)
	{
		// restore settings from preferences, with default value handling
		String keyState = this.getClass().getSimpleName() + PREFERENCE_STATE;
		String keyTimeout = this.getClass().getSimpleName() + PREFERENCE_TIMEOUT;
		String keyStartup = this.getClass().getSimpleName() + PREFERENCE_STARTUP_COUNT;
		String keyPostpone = this.getClass().getSimpleName() + PREFERENCE_POSTPONE_COUNT;
		
		// missing state -> open
		closed = preferences.getInt(keyState, STATE_OPEN) == STATE_CLOSED;
		
		long timeout = preferences.getLong(keyTimeout, NOT_DEFINED);
		nextNotificationDate = timeout == NOT_DEFINED ? null : new Date(timeout);
		
		int startups = preferences.getInt(keyStartup, NOT_DEFINED);
		remaining = startups == NOT_DEFINED ? null : startups;
		
		int postpones = preferences.getInt(keyPostpone, NOT_DEFINED);
		postponeCounter = postpones == NOT_DEFINED ? null : postpones;
	}
	
	public void writeConfig(SharedPreferences preferences)
	{
		SharedPreferences.Editor editor = preferences.edit();

		// save settings into preferences
		String keyState = this.getClass().getSimpleName() + PREFERENCE_STATE;
		String keyTimeout = this.getClass().getSimpleName() + PREFERENCE_TIMEOUT;
		String keyStartup = this.getClass().getSimpleName() + PREFERENCE_STARTUP_COUNT;
		String keyPostpone = this.getClass().getSimpleName() + PREFERENCE_POSTPONE_COUNT;
		
		editor.putInt(keyState, isClosed() ? STATE_CLOSED : STATE_OPEN);
		
		// Clears old values first, so a field that is now null, or a closed notification, leaves
		// no stale entry behind.
		editor.remove(keyTimeout);
		editor.remove(keyStartup);
		editor.remove(keyPostpone);

		// save only if not disabled
		if(!isClosed())
		{
			if(nextNotificationDate != null)
			{
				editor.putLong(keyTimeout, nextNotificationDate.getTime());
			}
			if(remaining != null)
			{
				editor.putInt(keyStartup, remaining);
			}
			if(postponeCounter != null)
			{
				editor.putInt(keyPostpone, postponeCounter);
			}
		}

		// now save all values
		editor.commit();
	}

	public void logState()
	{
		Log.i(MoreGames.LOG_TAG, this.getClass().getSimpleName() + ":");
		Log.i(MoreGames.LOG_TAG, "next notification: " + nextNotificationDate);
		Log.i(MoreGames.LOG_TAG, "remaining starts:  " + remaining);
		Log.i(MoreGames.LOG_TAG, "postpone count: " + postponeCounter);
	}
}
