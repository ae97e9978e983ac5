/*
 * Root layout of the main menu that records its window focus in a static flag and restarts the
 * background music loop on gaining focus while the menu activity is not paused.
 */
package com.hg.gunsandglory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.hg.gunsandglory.MainMenuScreenActivity;
import com.hg.gunsandglory.game.Sound;

public class MainMenuScreen extends RelativeLayout {
	
	/**
	 * Static copy of the latest window focus state, written on every focus change so other classes
	 * can read it without a reference to this view; it is false until the first callback.
	 */
	public static boolean mHasFocus = false;

	public MainMenuScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		mHasFocus = hasWindowFocus;
		Log.d("MainMenuScreen", "onWindowFocusChanged " + hasWindowFocus);
		if(hasWindowFocus && !MainMenuScreenActivity.mPaused) {
			Sound.setBackgroundLoop(-1, getContext().getApplicationContext());
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}
}
