package com.hg.gunsandglory.ads;

import com.google.ads.AdRequest;

/**
 * Defines the scope of callbacks the various ad backends get.
 */
public interface IAdListener
{
    /**
     * Called when a banner ad has loaded.
     */
    public void onRequestAdSuccess();
    public void onRequestAdFailure(AdRequest.ErrorCode error);
    
    /**
     * Called when an ad opens over the app and closes.
     */
    public void onPresentAd();
    public void onDismissAd();
    public void onLeaveApplication();
}
