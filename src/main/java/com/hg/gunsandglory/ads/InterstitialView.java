/*
 * Wraps one interstitial, a plain InterstitialAd or a DFP PublisherInterstitialAd chosen at
 * construction, and forwards listener setup, loading and showing to it. A caller sets the
 * listener, calls loadRequest, and calls show once isReady reports the ad as loaded.
 */
package com.hg.gunsandglory.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.hg.gunsandglory.GameScreenActivity;

import java.util.Set;

/**
 * A wrapper around the regular and the DFP interstitial ads.
 */
public class InterstitialView {

	private InterstitialAd interstitialAd; // Null if not in use 
	private PublisherInterstitialAd dfpInterstitialAd; // Null if not in use 

	private Set<String> testDevices;

	/**
	 * Needs GameScreenActivity.instance to be set; no ad size is passed because interstitials fill
	 * the screen.
	 */
	public InterstitialView(boolean dfpEnabled, String applicationIdentifier,
			Set<String> testDevices) {
		if (dfpEnabled) {
			dfpInterstitialAd = new PublisherInterstitialAd(GameScreenActivity.instance);
			dfpInterstitialAd.setAdUnitId(applicationIdentifier);
		} else {
			interstitialAd = new InterstitialAd(GameScreenActivity.instance);
			interstitialAd.setAdUnitId(applicationIdentifier);
		}
		this.testDevices = testDevices;
	}

	/**
	 * False when neither ad exists; otherwise the loaded state of the ad in use.
	 */
	public boolean isReady() {
		if (interstitialAd != null) {
			return interstitialAd.isLoaded();
		}
		if (dfpInterstitialAd != null) {
			return dfpInterstitialAd.isLoaded();
		}
		return false;
	}
	
	/**
	 * Each call builds a new request carrying every test device; the outcome is reported to the
	 * listener set through setAdListener.
	 */
	public void loadRequest() {
		if (interstitialAd != null) {
			AdRequest.Builder builder = new AdRequest.Builder();
			for (String device : testDevices) {
				builder.addTestDevice(device);
			}
			AdRequest request = builder.build();
			interstitialAd.loadAd(request);
		}
		if (dfpInterstitialAd != null) {
			PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
			for (String device : testDevices) {
				builder.addTestDevice(device);
			}
			PublisherAdRequest request = builder.build();
			dfpInterstitialAd.loadAd(request);
		}		
	}

	public void setAdListener(AdListener listener) {
		if (interstitialAd != null) {
			interstitialAd.setAdListener(listener);
		}
		if (dfpInterstitialAd != null) {
			dfpInterstitialAd.setAdListener(listener);
		}
	}

	public void show() {
		if (interstitialAd != null) {
			interstitialAd.show();
		}
		if (dfpInterstitialAd != null) {
			dfpInterstitialAd.show();
		}
	}
}
