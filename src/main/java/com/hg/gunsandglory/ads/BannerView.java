/*
 * Holds exactly one banner view, a plain AdView or a DFP PublisherAdView chosen by dfpEnabled, and
 * forwards each call to whichever one exists. After destroy both are null, so getView returns
 * null, getVisibility reports GONE and the other calls do nothing.
 */
package com.hg.gunsandglory.ads;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.hg.gunsandglory.GameScreenActivity;

import java.util.Set;

/**
 * A wrapper around the regular and the DFP banner views.
 */
public class BannerView {

	private AdView bannerView; // Null if not in use
	private PublisherAdView dfpAdView; // Null if not in use

	/**
	 * Device ids marked as test devices on every request that loadRequest builds.
	 */
	private Set<String> testDevices;

	/**
	 * Both views are created against GameScreenActivity.instance, which must already be set. The
	 * one size given becomes the DFP view's only allowed size.
	 */
	BannerView(boolean dfpEnabled, String applicationIdentifier, AdSize size,
			Set<String> testDevices) {
		GameScreenActivity activity = GameScreenActivity.instance;
		if (dfpEnabled) {
			dfpAdView = new PublisherAdView(activity);
			dfpAdView.setAdUnitId(applicationIdentifier);
			dfpAdView.setAdSizes(size);
		} else {
			bannerView = new AdView(activity);
			bannerView.setAdUnitId(applicationIdentifier);
			bannerView.setAdSize(size);
		}
		this.testDevices = testDevices;
	}

	public void destroy() {
		if (bannerView != null) {
			bannerView.destroy();
			bannerView = null;
		}
		if (dfpAdView != null) {
			dfpAdView.destroy();
			dfpAdView = null;
		}
	}

	public View getView() {
		if (bannerView != null) {
			return bannerView;
		}
		if (dfpAdView != null) {
			return dfpAdView;
		}
		return null;
	}

	public int getVisibility() {
		if (bannerView != null) {
			return bannerView.getVisibility();
		}
		if (dfpAdView != null) {
			return dfpAdView.getVisibility();
		}
		return View.GONE;
	}

	/**
	 * Builds a fresh request on each call with every test device and loads it into the live view;
	 * the outcome goes to the listener set through setAdListener.
	 */
	public void loadRequest() {
		if (bannerView != null) {
			AdRequest.Builder builder = new AdRequest.Builder();
			for (String device : testDevices) {
				builder.addTestDevice(device);
			}
			AdRequest request = builder.build();
			bannerView.loadAd(request);
		}
		if (dfpAdView != null) {
			PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
			for (String device : testDevices) {
				builder.addTestDevice(device);
			}
			PublisherAdRequest request = builder.build();
			dfpAdView.loadAd(request);
		}
	}

	public void pause() {
		if (bannerView != null) {
			bannerView.pause();
		}
		if (dfpAdView != null) {
			dfpAdView.pause();
		}
	}

	public void resume() {
		if (bannerView != null) {
			bannerView.resume();
		}
		if (dfpAdView != null) {
			dfpAdView.resume();
		}
	}

	public void setAdListener(AdListener listener) {
		if (bannerView != null) {
			bannerView.setAdListener(listener);
		}
		if (dfpAdView != null) {
			dfpAdView.setAdListener(listener);
		}
	}

	public void setVisibility(int visibility) {
		if (bannerView != null) {
			bannerView.setVisibility(visibility);
		}
		if (dfpAdView != null) {
			dfpAdView.setVisibility(visibility);
		}
	}
}
