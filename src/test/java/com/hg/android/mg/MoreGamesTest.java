package com.hg.android.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.hg.android.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest
{
	/** Puts a cached portal page where the intro looks for it. */
	private static void cachePage(Activity activity) throws Exception
	{
		File dir = new File(activity.getCacheDir(), "moregames");
		dir.mkdirs();
		new File(dir, "index.html").createNewFile();
	}

	@Test
	public void layoutForACallerNeedsTheIntroAndACachedPage() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> calls = new ArrayList<String>();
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

		assertNull(MoreGamesLayout.createMoreGamesLayout(activity, listener));
		cachePage(activity);
		RelativeLayout layout = MoreGamesLayout.createMoreGamesLayout(activity, listener);
		WebView webView = (WebView) layout.getChildAt(1);
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl.endsWith("/moregames/"));
		layout.findViewById(R.id.moregames_button).performClick();
		assertEquals(Arrays.asList("create", "dispose", "create", "button", "dispose"), calls);

		// without the intro feature there is nothing to show
		Configuration.getConfigutation().addKey(MoreGames.FEATURE_MOREGAMES_INTRO);
		Configuration.getConfigutation().addData(null);
		assertNull(MoreGamesLayout.createMoreGamesLayout(activity, listener));
	}
}
