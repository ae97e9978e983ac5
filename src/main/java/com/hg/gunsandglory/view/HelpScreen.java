/*
 * Root layout of the help screen that restarts the background music loop whenever its window gains
 * focus, unless the help activity's static paused flag is set, and then passes the event on.
 */
package com.hg.gunsandglory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.hg.gunsandglory.HelpScreenActivity;
import com.hg.gunsandglory.game.Sound;

public class HelpScreen extends RelativeLayout {
	
	public HelpScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		Log.d("HelpScreen", "onWindowFocusChanged" + hasWindowFocus);
		if(hasWindowFocus && !HelpScreenActivity.mPaused) {
			Sound.setBackgroundLoop(-1, getContext().getApplicationContext());
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}
}
