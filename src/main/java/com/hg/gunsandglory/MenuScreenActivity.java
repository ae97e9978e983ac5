package com.hg.gunsandglory;

import com.hg.gunsandglory.game.Sound;

/**
 * Base of the menu screens: a screen pauses the menu music when it pauses, and its screen view
 * restarts the music when the window gains focus while the screen is not paused.
 */
public abstract class MenuScreenActivity extends GameActivity
{
	/** Sets the screen's own mPaused, which its screen view reads. */
	protected abstract void setPaused(boolean paused);

	@Override
	protected void onResume()
	{
		// Cleared before super.onResume, so the view sees the screen as running once focus
		// returns.
		setPaused(false);
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		// Set before the music pauses, so the view does not restart it.
		setPaused(true);
		Sound.pauseMusic();
		super.onPause();
	}
}
