/*
 * Tests the banner a level shows without network ads and its remove-ads button, against an
 * OpenIabHelper whose billing availability each part switches. Every part starts level 0 through
 * startLevel, which stores the controller in mLevel so @After can destroy the last one. A paid
 * purchase must remove the banner at once and for every later level. A level lost afterwards must
 * show its result dialog with no interstitial in between.
 */
package com.hg.gunsandglory.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.gunsandglory.GameActivity;
import com.hg.gunsandglory.GameScreenActivity;
import com.hg.gunsandglory.GameScreenTest;
import com.hg.gunsandglory.R;
import com.hg.gunsandglory.game.GunsAndGloryThread;
import com.hg.gunsandglory.game.Playfield;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class AdsTest
{
	/**
	 * The controller of the level started last; earlier ones are destroyed by the test before it
	 * is replaced.
	 */
	private ActivityController<GameScreenActivity>	mLevel;

	/** The remove-ads button, in front of the banner in its border. */
	private static ImageView removeAdsButton(ViewGroup border)
	{
		// The button is the border's last child, so it is drawn over the banner; the drawable
		// check guards that it is the remove-ads image.
		ImageView button = (ImageView) border.getChildAt(border.getChildCount() - 1);
		assertEquals(R.drawable.remove_ads_button, shadowOf(button.getDrawable()).getCreatedFromResId());
		return button;
	}

	private GameScreenActivity startLevel()
	{
		mLevel = GameScreenTest.start(0);
		// Runs the tasks the level posted while starting, so the banner and its button exist
		// before they are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return mLevel.get();
	}

	@After
	public void leave()
	{
		mLevel.pause().stop().destroy();
		// Billing availability is static, so it is set back to unavailable for the next test.
		OpenIabHelper.setBillingAvailable(false);
	}

	@Test
	public void levelShowsTheOfflineBannerWhoseButtonBuysRemoveAds()
	{
		GameScreenActivity level = startLevel();
		ImageView offline = (ImageView) level.findViewById(R.id.adlayout);
		ViewGroup border = (ViewGroup) offline.getParent();
		assertEquals(View.VISIBLE, border.getVisibility());
		assertEquals(View.VISIBLE, offline.getVisibility());
		assertEquals(R.drawable.offline_banner_320x50, shadowOf(offline.getDrawable()).getCreatedFromResId());
		offline.performClick();
		// The click starts an activity through the application whose data is the default offline
		// banner URL.
		assertEquals(AdBorder.DEFAULT_OFFLINE_BANNER_URL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		// the store answers unavailable: the button comes back
		ImageView button = removeAdsButton(border);
		button.performClick();
		assertEquals(View.VISIBLE, button.getVisibility());
		assertTrue(button.isClickable());
		assertNull(button.getAnimation());
		removeAdsButton(border);

		// paid: the purchase completes, the banner goes, also for the next level
		mLevel.pause().stop().destroy();
		OpenIabHelper.setBillingAvailable(true);
		level = startLevel();
		button = removeAdsButton((ViewGroup) level.findViewById(R.id.adlayout).getParent());
		button.performClick();
		// The button is hidden and the banner view is removed from the layout, and the removal is
		// kept in GameActivity.
		assertEquals(View.INVISIBLE, button.getVisibility());
		assertNull(level.findViewById(R.id.adlayout));
		assertTrue(GameActivity.areAdsRemoved());
		mLevel.pause().stop().destroy();
		level = startLevel();
		assertNull(level.findViewById(R.id.adlayout));

		// without the interstitial, the level's end shows the result at once
		GunsAndGloryThread.lives = 0;
		Playfield.mThread.tick(30);
		assertEquals(level.getString(R.string.T_LEVEL_LOST), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.result_text)).getText().toString());
	}
}
