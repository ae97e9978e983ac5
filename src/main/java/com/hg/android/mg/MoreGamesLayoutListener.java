package com.hg.android.mg;

import android.webkit.WebView;

/**
 * Handed in by the caller of MoreGamesLayout.createMoreGamesLayout; onCreate returns true when it
 * loaded the web view itself.
 */
public interface MoreGamesLayoutListener
{
	public boolean onCreate(WebView webView);

	/**
	 * Unlike the activity listener's, this returns nothing, so it cannot consume the press.
	 */
	public void onWebviewButton();

	public void dispose();
}
