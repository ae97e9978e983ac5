/*
 * Root layout of the level selection screen that restarts the background music loop when its
 * window gains focus, unless the level selection activity's static paused flag is set.
 */
package com.hg.gunsandglory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.hg.gunsandglory.LevelSelectionScreenActivity;
import com.hg.gunsandglory.game.Sound;

public class LevelSelectionScreen extends RelativeLayout {
	
	public LevelSelectionScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if(hasWindowFocus && !LevelSelectionScreenActivity.mPaused) {
			Sound.setBackgroundLoop(-1, getContext().getApplicationContext());
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}
}
