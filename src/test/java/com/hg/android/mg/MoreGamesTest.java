/*
 * Exercises the more-games portal: the intro activity shown before the main menu, the archive
 * download that fills its cache, the main-menu button that shows the portal page or opens a market
 * link, and the MoreGamesLayout factory for other callers. The shared state is the folder
 * CACHE_SUBDIR under getCacheDir(). The intro and the layout show a page only once index.html
 * exists there, which cachePage creates. Tests also change live Configuration features in place
 * with addKey followed by addData, so later tests see those changes.
 */
package com.hg.android.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.hg.android.Configuration;
import com.hg.gunsandglory.MainMenuScreenActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest
{
	/** Puts a cached portal page where the intro looks for it. */
	public static void cachePage(Context context) throws Exception
	{
		File dir = new File(context.getCacheDir(), MoreGamesLayout.CACHE_SUBDIR);
		dir.mkdirs();
		// An empty file is enough, because the tests only need index.html to exist for the intro
		// to stay.
		new File(dir, "index.html").createNewFile();
	}

	private static String nextStarted(Activity activity)
	{
		// Gives the class name of the activity started next; if nothing was started,
		// getNextStartedActivity returns null and the call fails.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void launcherShowsTheCachedIntroWhoseButtonOpensTheMainMenu() throws Exception
	{
		// no cached page yet: the intro goes straight on to the main menu
		MoreGamesWebActivity intro = Robolectric.buildActivity(MoreGamesWebActivity.class).setup().get();
		assertEquals(MainMenuScreenActivity.class.getName(), nextStarted(intro));
		// Finishing shows the intro does not stay behind the main menu.
		assertTrue(intro.isFinishing());

		cachePage(intro);
		intro = Robolectric.buildActivity(MoreGamesWebActivity.class).setup().get();
		assertFalse(intro.isFinishing());
		View button = intro.findViewById(R.id.moregames_button);
		// The web view is taken as the second child of the button's parent, so this test relies on
		// that child order.
		WebView webView = (WebView) ((ViewGroup) button.getParent()).getChildAt(1);
		// The page is loaded as data with a base URL ending in /moregames/, so relative references
		// in it resolve against that folder.
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl.endsWith("/moregames/"));
		// The intro's button leads to the main menu, just as the path without a cached page does.
		button.performClick();
		assertEquals(MainMenuScreenActivity.class.getName(), nextStarted(intro));
		assertTrue(intro.isFinishing());
	}

	@Test
	public void introStoresTheServedArchiveWholeWithItsHash() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// Each entry's content is just its own name; one entry sits in a subfolder, to check that
		// nested paths are unpacked.
		for (String name : new String[] { "index.html", "img/logo.png" })
		{
			zip.putNextEntry(new ZipEntry(name));
			zip.write(name.getBytes());
		}
		zip.close();
		final byte[] archive = bytes.toByteArray();
		// Lowercase hex MD5 of the whole archive. Signum 1 keeps the BigInteger positive, and
		// %032x pads with zeros so a leading zero byte is not lost.
		final String hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(archive)));
		// Port 0 lets the system choose a free port, which is read back through getAddress for the
		// url.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			// A path ending in .md5 gets the hash and any other path gets the archive, so the
			// intro can fetch both from one server.
			byte[] body = exchange.getRequestURI().getPath().endsWith(".md5") ? hash.getBytes() : archive;
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		Configuration.getFeature(MoreGames.FEATURE_MOREGAMES_INTRO).addKey("url");
		// Points the intro feature's url at the local server, on the live configuration shared
		// with later tests.
		Configuration.getFeature(MoreGames.FEATURE_MOREGAMES_INTRO).addData("http://localhost:" + server.getAddress().getPort() + "/moregames.zip");

		MoreGamesWebActivity intro = Robolectric.buildActivity(MoreGamesWebActivity.class).setup().get();
		File dir = new File(intro.getCacheDir(), MoreGamesLayout.CACHE_SUBDIR);
		// The download runs off the test thread. The test polls for the md5 file for up to 500 x
		// 10 ms = 5 s and treats it as the sign that the archive is stored.
		for (int i = 0; i < 500 && !new File(dir, "md5").exists(); i++)
		{
			Thread.sleep(10);
		}
		server.stop(0);
		// The nested entry being unpacked and the stored hash matching the served one show the
		// archive was kept whole along with its checksum.
		assertTrue(new File(dir, "img/logo.png").exists());
		assertEquals(hash, intro.getCachedHash());
	}

	@Test
	public void moreGamesButtonOfTheMainMenuShowsThePageUntilBack()
	{
		ActivityController<MainMenuScreenActivity> controller = Robolectric.buildActivity(MainMenuScreenActivity.class).setup();
		MainMenuScreenActivity menu = controller.get();
		WebView page = (WebView) menu.findViewById(com.hg.gunsandglory.R.id.moregames_webview);
		View button = menu.findViewById(com.hg.gunsandglory.R.id.bt_moregames);
		// The portal web view is part of the menu layout but stays GONE until the button is
		// pressed.
		assertEquals(View.GONE, page.getVisibility());
		button.performClick();
		assertEquals(View.VISIBLE, page.getVisibility());
		// A plain http url is loaded in place inside the menu's web view.
		assertEquals("http://more.games.example/android/", shadowOf(page).getLastLoadedUrl());
		// Back while the page shows only hides the page; the menu activity stays open.
		menu.onBackPressed();
		assertEquals(View.GONE, page.getVisibility());
		assertFalse(menu.isFinishing());

		// a market link opens the market instead
		Configuration.getFeature(MoreGames.FEATURE_MOREGAMES_BUTTON).addKey("url");
		Configuration.getFeature(MoreGames.FEATURE_MOREGAMES_BUTTON).addData("market://search?q=pub:Example");
		button.performClick();
		// A market: url is not loaded in the web view; it leaves as the data of an intent starting
		// another activity.
		assertEquals("market://search?q=pub:Example", shadowOf(menu).getNextStartedActivity().getDataString());
		// The controller is torn down so the next menu is built from a fresh layout.
		controller.pause().stop().destroy();

		// without the button feature the main menu has no more-games button
		Configuration.getConfiguration().addKey(MoreGames.FEATURE_MOREGAMES_BUTTON);
		// Mapping the button feature to null in the root dictionary makes the feature count as
		// absent.
		Configuration.getConfiguration().addData(null);
		controller = Robolectric.buildActivity(MainMenuScreenActivity.class).setup();
		// The button is hidden as GONE rather than removed from the layout.
		assertEquals(View.GONE, controller.get().findViewById(com.hg.gunsandglory.R.id.bt_moregames).getVisibility());
		controller.pause().stop().destroy();
	}

	@Test
	public void layoutForACallerNeedsTheIntroAndACachedPage() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> calls = new ArrayList<String>();
		// The listener records the order of its callbacks, so the test can check when the layout
		// creates, disposes and reports the button.
		MoreGamesLayoutListener listener = new MoreGamesLayoutListener()
		{
			public boolean onCreate(WebView webView)
			{
				calls.add("create");
				return false;
			}

			public void onWebviewButton()
			{
				calls.add("button");
			}

			public void dispose()
			{
				calls.add("dispose");
			}
		};

		// Without a cached page the factory returns null; the calls list below shows it still
		// created and disposed the listener once.
		assertNull(MoreGamesLayout.createMoreGamesLayout(activity, listener));
		cachePage(activity);
		RelativeLayout layout = MoreGamesLayout.createMoreGamesLayout(activity, listener);
		WebView webView = (WebView) layout.getChildAt(1);
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl.endsWith("/moregames/"));
		layout.findViewById(R.id.moregames_button).performClick();
		// The first create and dispose come from the failed attempt; the second layout creates,
		// reports the click, then disposes.
		assertEquals(Arrays.asList("create", "dispose", "create", "button", "dispose"), calls);

		// without the intro feature there is nothing to show
		Configuration.getConfiguration().addKey(MoreGames.FEATURE_MOREGAMES_INTRO);
		Configuration.getConfiguration().addData(null);
		// With the intro feature mapped to null, a cached page alone is not enough and the factory
		// returns null.
		assertNull(MoreGamesLayout.createMoreGamesLayout(activity, listener));
	}
}
