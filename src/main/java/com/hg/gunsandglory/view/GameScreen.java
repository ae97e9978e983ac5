/*
 * Ties the game thread and sound to the view's window lifecycle. Attaching to the window sets the
 * thread running. Gaining focus resumes the thread, wakes any wait on its monitor, unpauses it and
 * resumes music. Losing focus pauses the thread, cancels touch and sets the shared stop-units
 * flag. All of this state is shared through static fields of Playfield, GameScreenActivity and
 * GunsAndGloryThread.
 */
package com.hg.gunsandglory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.hg.gunsandglory.GameScreenActivity;
import com.hg.gunsandglory.game.GunsAndGloryThread;
import com.hg.gunsandglory.game.Playfield;
import com.hg.gunsandglory.game.Sound;
import com.hg.gunsandglory.gamelogic.GameObjectUnit;

public class GameScreen extends RelativeLayout {

    public GameScreen(Context context, AttributeSet attrs) {
        super(context, attrs);       
    }

	@Override
	protected void onAttachedToWindow() {
        Playfield.mThread.setRunning(true);
        super.onAttachedToWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		Log.d("GameScreen", "onWindowFocusChanged " + hasWindowFocus);
		if (hasWindowFocus) {
			GameScreenActivity.mShowingUnitDialog = false;

	        if (Playfield.mThread != null) {
	        	Playfield.mThread.setRunning(true);
	        	// Java requires the thread object's monitor to be held before notify, or it throws
	        	// IllegalMonitorStateException; the call wakes code waiting on that object.
	        	synchronized (Playfield.mThread) {
	        		Playfield.mThread.notify();
				}	  	
	        	Playfield.mThread.setPaused(false);
	        }

			Sound.resumeMusic();
			postInvalidate();
		} else {

			// The thread keeps running when focus is lost to a unit dialog; regaining focus clears
			// that flag.
			if(GameScreenActivity.mShowingUnitDialog == false) {
				if (Playfield.mThread != null) {
					Playfield.mThread.setRunning(false);
				}
			}
			
			if(GameScreenActivity.mShowingDialog == true){
				GameScreenActivity.mShowingDialog = false;
			}
			
			if (Playfield.instance != null) {
				Playfield.instance.cancelTouch();
			}
									
			
	        if (Playfield.mThread != null) {
	        	Playfield.mThread.setPaused(true);
	        }
	        		
	        // On focus loss, units stop unless the selected unit is going to inactivity or taking its
	        // last step to sleep.
	        boolean stopUnits = true;
	        
	        if(Playfield.instance != null && Playfield.instance.selUnit != null && 
	        		(Playfield.instance.selUnit.activityStatus == GameObjectUnit.UNIT_ACTIVITY_GO_TO_INACTIVITY 
	        		|| Playfield.instance.selUnit.activityStatus == GameObjectUnit.UNIT_ACTIVITY_LAST_STEP_TO_SLEEP)) {
	        	stopUnits = false;
	        } else {
	        	stopUnits = true;
	        }
	        	
	        if(stopUnits == true) {
	        	GunsAndGloryThread.mStopUnits = true;
			} else {
				GunsAndGloryThread.mStopUnits = false;
			}
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}
	

}
