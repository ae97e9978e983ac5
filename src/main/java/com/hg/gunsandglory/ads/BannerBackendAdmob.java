/*
 * Wraps one ad SDK banner behind that SDK's AdListener callbacks. The constructor reads the
 * configuration map, builds the BannerView and the AdBorder around it, and registers itself as the
 * banner's listener. requestAd shows the border, then starts a load. Each load outcome goes first
 * to the border and then to the IAdListener; SDK failure codes are mapped onto the older
 * AdRequest.ErrorCode enum. The open, close and leave-application callbacks pass straight to the
 * IAdListener, and dispose destroys the banner and detaches the border.
 */
package com.hg.gunsandglory.ads;

import android.content.Context;
import android.graphics.Point;
import android.view.ViewGroup;

import com.google.ads.AdRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.hg.gunsandglory.GunsAndGloryApp;

import java.util.HashMap;
import java.util.Set;

/**
 * Banner backend for admob banners via the google play services: builds the banner view and its
 * border from the configuration, and tells the border and the ad listener whether an ad came.
 */
public class BannerBackendAdmob extends AdListener
{
	/** Banner size in dp as width x height, e.g. 320x50. */
	public static final String	BACKEND_KEY_BANNER_SIZE = "banner.size";
	public static final String	BACKEND_KEY_BANNER_ANCHOR = "banner.anchor";
	public static final String	BACKEND_KEY_BORDER_COLOR = "banner.border.color";
	public static final String	BACKEND_KEY_BORDER_SIZE = "banner.border.size";
	public static final String	BACKEND_KEY_OFFLINE_BANNER_URL = "banner.offline.url";
	public static final String	BACKEND_KEY_REMOVE_ADS_BUTTON = "banner.removeads.button";

	private final IAdListener	mAdListener;
	private final BannerView	mBannerView;
	private final AdBorder		mAdBorder;

	/**
	 * Builds the banner in its border, hidden, in the parent layout.
	 */
	public BannerBackendAdmob(Context context, IAdListener adListener, ViewGroup parentLayout, HashMap<String, String> backendConfiguration)
	{
		mAdListener = adListener;

		// The DFP flag, application identifier and test devices use the keys and reader of
		// InterstitialBackendAdmob, so both backends read one shared configuration.
		boolean useDfp = GunsAndGloryApp.getBooleanProperty(InterstitialBackendAdmob.BACKEND_KEY_USE_DFP, backendConfiguration, false);
		String applicationIdentifier = GunsAndGloryApp.getStringProperty(InterstitialBackendAdmob.BACKEND_KEY_APPLICATION_IDENTIFIER, backendConfiguration, null);
		Set<String> testDevices = InterstitialBackendAdmob.readTestDevices(backendConfiguration);
		// The default "320x50" splits into {"320", "50"}. A value with no "x", or with parts that
		// are not digits, throws while parsing, and no banner is built.
		String[] size = GunsAndGloryApp.getStringProperty(BACKEND_KEY_BANNER_SIZE, backendConfiguration, "320x50").split("x");
		AdSize adSize = new AdSize(Integer.parseInt(size[0]), Integer.parseInt(size[1]));

		mBannerView = new BannerView(useDfp, applicationIdentifier, adSize, testDevices);
		// The banner reports to this object, which forwards every callback to the border and to
		// mAdListener.
		mBannerView.setAdListener(this);

		// The border takes the same width and height as the ad, e.g. Point(320, 50). The border
		// size is read as text and parsed, so the default is passed through Integer.toString. The
		// remove-ads button is on unless the configuration turns it off.
		mAdBorder = new AdBorder(context, parentLayout, new Point(adSize.getWidth(), adSize.getHeight()),
				GunsAndGloryApp.getStringProperty(BACKEND_KEY_BANNER_ANCHOR, backendConfiguration, AdBorder.DEFAULT_ANCHOR),
				GunsAndGloryApp.getStringProperty(BACKEND_KEY_BORDER_COLOR, backendConfiguration, AdBorder.DEFAULT_BORDER_COLOR),
				Integer.parseInt(GunsAndGloryApp.getStringProperty(BACKEND_KEY_BORDER_SIZE, backendConfiguration, Integer.toString(AdBorder.DEFAULT_BORDER_SIZE))),
				GunsAndGloryApp.getStringProperty(BACKEND_KEY_OFFLINE_BANNER_URL, backendConfiguration, null),
				GunsAndGloryApp.getBooleanProperty(BACKEND_KEY_REMOVE_ADS_BUTTON, backendConfiguration, true));
		mAdBorder.setAdView(mBannerView.getView());
	}

	public AdBorder getAdBorder()
	{
		return mAdBorder;
	}

	/**
	 * Shows the border and asks for an ad.
	 */
	public void requestAd()
	{
		// The border becomes visible before the request is sent, so it is on screen while the ad
		// loads. adReceived or adFailed then reports how the request ended.
		mAdBorder.setVisible(true);
		mBannerView.loadRequest();
	}

	public void pause()
	{
		mBannerView.pause();
	}

	public void resume()
	{
		mBannerView.resume();
	}

	/**
	 * Takes the banner and its border off the screen for good.
	 */
	public void dispose()
	{
		mBannerView.destroy();
		mAdBorder.removeFromSuperView();
	}

	@Override
	public void onAdLoaded()
	{
		// The border is told before the listener, so the border is already updated when
		// onRequestAdSuccess runs.
		mAdBorder.adReceived();
		mAdListener.onRequestAdSuccess();
	}

	@Override
	public void onAdFailedToLoad(int errorCode)
	{
		mAdBorder.adFailed();
		AdRequest.ErrorCode error;
		// Invalid request, network error and no fill map one to one. Every other code, including
		// the SDK's internal error, becomes INTERNAL_ERROR.
		switch (errorCode)
		{
			case com.google.android.gms.ads.AdRequest.ERROR_CODE_INVALID_REQUEST: error = AdRequest.ErrorCode.INVALID_REQUEST; break;
			case com.google.android.gms.ads.AdRequest.ERROR_CODE_NETWORK_ERROR: error = AdRequest.ErrorCode.NETWORK_ERROR; break;
			case com.google.android.gms.ads.AdRequest.ERROR_CODE_NO_FILL: error = AdRequest.ErrorCode.NO_FILL; break;
			default: error = AdRequest.ErrorCode.INTERNAL_ERROR; break;
		}
		mAdListener.onRequestAdFailure(error);
	}

	@Override
	public void onAdOpened()
	{
		mAdListener.onPresentAd();
	}

	@Override
	public void onAdClosed()
	{
		mAdListener.onDismissAd();
	}

	@Override
	public void onAdLeftApplication()
	{
		mAdListener.onLeaveApplication();
	}
}
