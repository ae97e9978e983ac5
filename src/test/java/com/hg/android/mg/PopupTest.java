package com.hg.android.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.Button;

import com.hg.android.R;
import com.hg.android.mg.notifications.MoreGamesNotification;
import com.hg.android.mg.notifications.Notification;
import com.hg.android.mg.notifications.RateMeNotification;
import com.hg.gunsandglory.GunsAndGloryApp;
import com.hg.gunsandglory.MainMenuScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PopupTest
{
	private static final String	RATE = "RateMeNotification";
	private static final String	MORE = "MoreGamesNotification";
	/**
	 * One day in milliseconds, the postpone period checked after "Later".
	 */
	private static final long	DAY = 86400000L;

	private ActivityController<MainMenuScreenActivity>	mMenu;
	private Activity									mActivity;

	/** Opens the main menu, as after a start; the one before goes. */
	private void openMenu()
	{
		closeMenu();
		mMenu = Robolectric.buildActivity(MainMenuScreenActivity.class).setup();
		mActivity = mMenu.get();
	}

	@After
	public void closeMenu()
	{
		if (mMenu != null)
		{
			mMenu.pause().stop().destroy();
		}
	}

	private static SharedPreferences preferences()
	{
		return MoreGames.getSharedPreferences();
	}

	/** Starts the app again, as Android does. */
	private static void restart()
	{
		((GunsAndGloryApp) RuntimeEnvironment.getApplication()).onCreate();
	}

	/** Lets the popup's starts and its time run out, then starts the app again. */
	public static void due(String name)
	{
		// A start count of 0 and a timeout 1 ms in the past make the popup due at the next start.
		preferences().edit().putInt(name + Notification.PREFERENCE_STARTUP_COUNT, 0).putLong(name + Notification.PREFERENCE_TIMEOUT, System.currentTimeMillis() - 1).commit();
		restart();
	}

	/** Shows the popup of the class and answers it with the button. */
	private Dialog show(Class<? extends Notification> popup)
	{
		assertTrue(MoreGames.Notifications.requestNotification(mActivity, popup));
		return ShadowDialog.getLatestDialog();
	}

	private static void answer(Dialog dialog, int button, String label)
	{
		Button view = (Button) dialog.findViewById(button);
		assertEquals(label, view.getText().toString());
		view.performClick();
	}

	/**
	 * Shows the more-games popup beside the rate-me one and answers both. The popups ignore taps for
	 * Notification.LOCK_TIME after showing, timed by Calendar's wall clock, which Robolectric's
	 * clock does not drive: the test waits it out.
	 */
	private void answerBoth(Dialog rate, int rateButton, String rateLabel, int moreButton, String moreLabel) throws InterruptedException
	{
		Dialog more = show(MoreGamesNotification.class);
		Thread.sleep(2100);
		answer(rate, rateButton, rateLabel);
		answer(more, moreButton, moreLabel);
	}

	private static long nextDate(String name)
	{
		// Milliseconds until the popup is next due. It is negative once passed, and minus the
		// current time if no timeout is stored.
		return preferences().getLong(name + Notification.PREFERENCE_TIMEOUT, 0) - System.currentTimeMillis();
	}

	private String started()
	{
		return shadowOf(mActivity).getNextStartedActivity().getDataString();
	}

	@Test
	public void popupsWaitForStartsAndTimeoutAndAnswersSurviveRestarts() throws Exception
	{
		// a fresh install counted one start: neither starts nor time have run out
		openMenu();
		assertEquals(null, ShadowDialog.getLatestDialog());
		// After the first start, the rate-me popup still waits for 2 more starts.
		assertEquals(2, preferences().getInt(RATE + Notification.PREFERENCE_STARTUP_COUNT, -1));
		restart();
		restart();
		assertEquals(0, preferences().getInt(RATE + Notification.PREFERENCE_STARTUP_COUNT, -1));
		// The starts have run out but the timeout has not, so nothing shows.
		assertFalse(MoreGames.Notifications.requestNotification(mActivity));
		preferences().edit().putInt(RATE + Notification.PREFERENCE_STARTUP_COUNT, 1).putLong(RATE + Notification.PREFERENCE_TIMEOUT, 0).commit();
		// With one start left, the popup stays hidden although its timeout lies long in the past.
		MoreGames.init(RuntimeEnvironment.getApplication());
		assertFalse(MoreGames.Notifications.requestNotification(mActivity));

		// both due: the main menu shows the rate-me popup first; later postpones both
		due(RATE);
		due(MORE);
		openMenu();
		// When both are due, the main menu shows the rate-me popup.
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		answerBoth(rate, R.id.bt_rateme_ratelater, "Later", R.id.bt_mg_asklater, "Later");
		assertFalse(rate.isShowing());
		assertEquals(1, preferences().getInt(RATE + Notification.PREFERENCE_POSTPONE_COUNT, -1));
		// The 60 s tolerance covers the time spent since the answer, including the 2.1 s wait.
		assertEquals(DAY, nextDate(RATE), 60000);
		// "Later" also resets the start count to 3.
		assertEquals(3, preferences().getInt(RATE + Notification.PREFERENCE_STARTUP_COUNT, -1));
		assertEquals(DAY, nextDate(MORE), 60000);
		restart();
		assertFalse(MoreGames.Notifications.requestNotification(mActivity));

		// never closes the rate-me popup for good; now opens the more-games page and only postpones
		due(RATE);
		due(MORE);
		answerBoth(show(RateMeNotification.class), R.id.bt_rateme_ratenever, "Never", R.id.bt_mg_buynow, "Show me");
		assertEquals("http://more.games.example/android/", started());
		// "Show me" postpones the more-games popup by seven days rather than closing it.
		assertEquals(7 * DAY, nextDate(MORE), 60000);
		due(RATE);
		// After "Never", the rate-me popup stays away even when due.
		assertFalse(MoreGames.Notifications.requestNotification(mActivity, RateMeNotification.class));

		// on a fresh rate-me popup, now opens the market and closes it; never closes the other
		preferences().edit().remove(RATE + Notification.PREFERENCE_STATE).commit();
		restart();
		due(RATE);
		due(MORE);
		answerBoth(show(RateMeNotification.class), R.id.bt_rateme_ratenow, "Rate now", R.id.bt_mg_asknever, "Never");
		assertEquals("market://details?id=com.hg.gunsandglory", started());
		due(RATE);
		due(MORE);
		// "Rate now" closes the rate-me popup for good, just as "Never" closes the more-games one.
		assertFalse(MoreGames.Notifications.requestNotification(mActivity, RateMeNotification.class));
		assertFalse(MoreGames.Notifications.requestNotification(mActivity, MoreGamesNotification.class));
	}
}
