package com.hg.gunsandglory.ads;

/**
 * Defines the scope of callbacks the various interstitial backends get.
 */
public interface IInterstitialListener
{
    /**
     * Receive and fail callbacks follow requests; present and dismiss follow show calls.
     */
    public void onInterstitialReceived();
    public void onFailedToReceiveInterstitial(int error);
    public void onPresentInterstitial();
    public void onInterstitialDismissed();
    public void onLeaveApplication();
}
