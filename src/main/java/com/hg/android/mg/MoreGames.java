package com.hg.android.mg;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.hg.android.Configuration;
import com.hg.android.mg.notifications.MoreGamesNotification;
import com.hg.android.mg.notifications.Notification;
import com.hg.android.mg.notifications.RateMeNotification;
import com.hg.android.mg.notifications.RemoveAdsNotification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * More Games or mobile Portal implementation.
 * </p>
 * <p>
 * You can ask if more games are available or just let the system did the job
 * and show More Games.
 * </p>
 *
 */
public class MoreGames {

    // tags
    public static final String LOG_TAG = "HG.MoreGames";

    // analytics
    public static final String ANALYTICS_CATEGORY_MG = "CAT_MOREGAMES";
    public static final String ANALYTICS_PAGE_INTRO = "moregames/intro";
    public static final String ANALYTICS_PAGE_RATEME = "moregames/rateme";
    public static final String ANALYTICS_PAGE_PURCHASEADS = "moregames/removeads";
    public static final String ANALYTICS_PAGE_MOREGAMES_POPUP= "moregames/moregamespopup";
    public static final String ANALYTICS_ACTION_REMOVEADS_POPUP = "ACTION_REMOVEADS_POPUP";
    public static final String ANALYTICS_ACTION_RATEME = "ACTION_RATEME";
    public static final String ANALYTICS_ACTION_MG_POPUP = "ACTION_MG_POPUP";
    public static final String ANALYTICS_ACTION_MG_TAP = "ACTION_INTRO_TAP";

    // attribute names for features
    public static final String FEATURE_MOREGAMES_BUTTON = "moregames.button";
    public static final String FEATURE_MOREGAMES_INTRO = "moregames.intro";
    public static final String FEATURE_MOREGAMES_ATTR_URL = "url";

    // default URL
    private static final String MOREGAMES_DEFAULT_URL = "http://more.games.example/android/";

    // preferences
    private static SharedPreferences preferences;
    private static final String PREFERENCE_LAST_VERSION = "last_version";
    private static final String PREFERENCES_NAME = "moregames";

    /**
     * Holds the empty string until Notifications.init runs, which sets it from the context before
     * reading the package info.
     */
    public static String sPackageName = "";

    /**
     * Get SharedPreferences to be saved.
     *
     * @param context
     *            Context.
     */
    @SuppressWarnings("static-access")
    public static void init(Context context) {
        // load preferences
        preferences = context.getApplicationContext().getSharedPreferences(
                PREFERENCES_NAME, context.MODE_PRIVATE);

        // init notifications
        Notifications.init(context);
    }

    /**
     * After this, getSharedPreferences returns null, and the notification methods pass null to
     * init and writeConfig until init is called again.
     */
    public static void purge() {
        preferences = null;
    }

    public static SharedPreferences getSharedPreferences() {
        return preferences;
    }

    /*****************************************************************/
    /* Available */
    /*****************************************************************/

    /**
     * @return true if MoreGames are available in the present app.
     */
    @Deprecated
    public static boolean isMoreGamesAvailable() {
        // True if either feature is configured. displayMoreGames applies the same two checks,
        // button first.
        return hasMoreGamesButton() || hasMoreGamesIntro();
    }

    /*****************************************************************/
    /* More Games */
    /*****************************************************************/

    /**
     * Ask mobil portal More Games configuration for a more games button.
     *
     * @return true if configuration has a more games button.
     */
    public static boolean hasMoreGamesButton() {
        // Only the presence of the feature counts. Its url attribute is not required, since
        // displayMoreGames falls back to the default URL.
        return Configuration.getFeature(MoreGames.FEATURE_MOREGAMES_BUTTON) != null;
    }

    /**
     * Ask mobil portal configuration if more games intro is available.
     *
     * @return true if configuration has more games intro.
     */
    public static boolean hasMoreGamesIntro() {
        return Configuration.getFeature(MoreGames.FEATURE_MOREGAMES_INTRO) != null;
    }

    /**
     * Show the mobile portal using the more games button feature, otherwise
     * the more games intro feature.
     *
     * @param activity
     *            For opening a more games url.
     * @param webview
     *            For opening a webview.
     */
    public static void displayMoreGames(Activity activity,
            final WebView webview) {
        // The button feature wins when both are configured. With neither configured, the call does
        // nothing.
        if (MoreGames.hasMoreGamesButton()) {
            MoreGames.displayMoreGames(activity,
                    MoreGames.FEATURE_MOREGAMES_BUTTON, webview);
        } else if (MoreGames.hasMoreGamesIntro()) {
            MoreGames.displayMoreGames(activity,
                    MoreGames.FEATURE_MOREGAMES_INTRO, webview);
        }
    }

    /**
     * Show more games activity, if available.
     *
     * @param activity
     *            For opening a more games url.
     * @param webview
     *            For opening a webview.
     * @param feature
     *            More games feature that must be available.
     *
     * @see MoreGames#MOREGAMES_DEFAULT_URL
     * @see MoreGames#FEATURE_MOREGAMES_ATTR_URL
     * @see MoreGames#LOG_TAG
     */
    public static void displayMoreGames(Activity activity, String feature,
            final WebView webview) {
        // if the requested more games feature is available, show its url
        if (Configuration.getFeature(feature) != null) {
            // take the url of the more games feature attribute
            String url = MOREGAMES_DEFAULT_URL;
            // A feature without a url attribute uses MOREGAMES_DEFAULT_URL.
            String featureUrl = Configuration.getFeatureConfigString(feature,
                    MoreGames.FEATURE_MOREGAMES_ATTR_URL);
            if (featureUrl != null) {
                // take configured url
                url = featureUrl;
            }

            // Only the market scheme goes through an intent. Every other URL, http included, goes
            // to the given webview.
            if (url.startsWith("market://")) {
                // open market-intent
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(i);
                } catch (ActivityNotFoundException anf) {
                    // A missing handler is only logged. No webview fallback is tried for market
                    // links here.
                    Log.e(LOG_TAG, "when trying to open: " + url, anf);
                }
            } else {
                // show webview
                final String finalUrl = url;
                // loadUrl runs on the UI thread. With a null webview the URL is dropped without a
                // log entry.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (webview != null) {
                            // webview given
                            webview.loadUrl(finalUrl);
                        }
                    }
                });
            }
        }
    }

    /*****************************************************************/
    /* Notifications */
    /*****************************************************************/
    public static class Notifications {

        /**
         * 1000 * 60 * 60 * 24 * 3 = 259,200,000 ms, well inside int range. The same int product
         * overflows from 25 days on (2,160,000,000 > 2,147,483,647).
         */
        public static final int DEFAULT_TIMEOUT_FIRST_DISPLAY = 1000 * 60 * 60 * 24 * 3; // 3
                                                                                         // days
        public static final int DEFAULT_STARTUPS_FIRST_DISPLAY = 5; // 5 starts

        /**
         * List of all available notifications.
         */
        private static List<? extends Notification> notifications = Arrays.asList(
                new RateMeNotification(), new RemoveAdsNotification(),
                new MoreGamesNotification());

        /**
         * Init all more games notifications.
         *
         * @param context Context.
         *
         * @see Notification#init(SharedPreferences)
         */
        private static void init(Context context) {
            // load configurations
            for (Notification notification : getNotifications()) {
                // Saved state is loaded first because the version check below reads isClosed()
                // from it. This requires preferences to be set, so MoreGames.init assigns it
                // before calling here.
                notification.init(preferences);
            }

            // store new configurations, if version changed
            try {
                sPackageName= context.getPackageName();
                PackageInfo info = context.getPackageManager().getPackageInfo(
                        sPackageName, 0);

                // read preferences
                SharedPreferences.Editor editor;
                // The default -1 makes the first run count as a version change, so the version is
                // written then and closed notifications are set up again.
                int lastVersion = preferences.getInt(
                        PREFERENCE_LAST_VERSION, -1);

                if (lastVersion != info.versionCode) {
                    Log.i(LOG_TAG, "Version number has changed from "
                            + lastVersion + " to " + info.versionCode);

                    // reset all notification if closed
                    for (Notification notification : getNotifications()) {
                        // Only closed notifications are reset on a version change; open ones keep
                        // their counters.
                        if (notification.isClosed()) {
                            notification.setup();
                            notification.writeConfig(preferences);
                        }
                    }

                    // save the new version number
                    editor = preferences.edit();
                    editor.putInt(PREFERENCE_LAST_VERSION, info.versionCode);
                    // commit writes synchronously on the calling thread.
                    editor.commit();
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Should never happen
                Log.e(LOG_TAG, "", e);
            }
        }

        /**
         * @return List of all available notifications.
         */
        public static List<? extends Notification> getNotifications() {
            // Returns the shared fixed-size list, not a copy. Its order (rate me, remove ads, more
            // games) is the priority that requestNotification follows.
            return notifications;
        }

        /**
         * @return List of all available notifications of the given class.
         */
        @SuppressWarnings("unchecked")
        public static <T extends Notification> List<T> getNotifications(
                Class<T> classFilter) {
            // A new list on every call, in the order of the shared list. isInstance also matches
            // subclasses, so Notification.class yields every entry.
            ArrayList<T> result = new ArrayList<T>();

            for (Notification notification : notifications) {
                if (classFilter.isInstance(notification)) {
                    result.add((T) notification);
                }
            }

            return result;
        }

        /**
         * Update all notification counters, if notification is open and store
         * new settings.
         *
         * @see Notification#updateCounters()
         * @see Notification#isClosed()
         */
        public static void updateCounters() {
            updateCounters(Notification.class);
        }

        /**
         * Update all notification counters, if notification is open and store
         * new settings.
         *
         * @param classFilter
         *            Only invoke requested notifications.
         *
         * @see Notification#updateCounters()
         * @see Notification#isClosed()
         */
        public static void updateCounters(
                Class<? extends Notification> classFilter) {
            for (Notification notification : getNotifications(classFilter)) {
                // Closed notifications keep their counters unchanged.
                if (!notification.isClosed()) {
                    // update counters
                    notification.updateCounters();
                }
            }
        }

        /**
         * Ask all notifications if they want to show up and display the first
         * one that does.
         *
         * @param activity
         *            Current activity, where it will be displayed.
         * @return true if a notification was displayed, otherwise false.
         */
        public static boolean requestNotification(Activity activity) {
            return requestNotification(activity, Notification.class);
        }

        /**
         * Ask notifications if they want to show up.
         *
         * @param activity
         *            Current activity, where it will be displayed.
         * @param notificationClass
         *            Only invoke requested notifications.
         * @return true if a notification was displayed, otherwise false.
         */
        public static boolean requestNotification(Activity activity,
                Class<? extends Notification> notificationClass) {
            boolean displayed = false;

            // Walk through all registered notifications
            for (Notification notification : getNotifications(notificationClass)) {
                if (!notification.isClosed()) {
                    // The first notification that agrees is displayed; later ones are not asked on
                    // this call.
                    if (notification.onRequestNotification()) {
                        // Notification was displayed, stop loop
                        notification.display(activity);
                        displayed = true;
                        break;
                    }
                }
            }

            return displayed;
        }

        /**
         * Ask notifications if they want to show up.
         *
         * @param activity
         *            Current activity, where it will be displayed.
         * @param notificationClass
         *            Only invoke requested notifications.
         * @return true if a notification was displayed, otherwise false.
         */
        public static boolean requestForcedNotification(Activity activity,
                Class<? extends Notification> notificationClass) {
            boolean displayed = false;

            // Walk through all registered notifications
            for (Notification notification : getNotifications(notificationClass)) {
                if (!notification.isClosed()) {
                    // Same loop as requestNotification, but asks onRequestForcedNotification, so
                    // each notification decides what forcing means.
                    if (notification.onRequestForcedNotification()) {
                        // Notification was displayed, stop loop
                        notification.display(activity);
                        displayed = true;
                        break;
                    }
                }
            }

            return displayed;
        }

        /**
         * Reset all notifications and store them immediately.
         */
        public static void resetAll() {
            // Unlike the version-change reset in init, this also resets open notifications.
            for (Notification notification : getNotifications()) {
                notification.setup();
                notification.writeConfig(preferences);
            }
        }

    }
}
