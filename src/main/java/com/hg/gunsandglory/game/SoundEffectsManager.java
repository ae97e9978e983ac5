package com.hg.gunsandglory.game;

import com.hg.gunsandglory.gamelogic.GameObjectUnit;

/**
 * Plays the greeting of a unit type, once a tick at most (the parts of a vehicle wake together).
 */
public class SoundEffectsManager
{
	private int		mLastSound;
	private long	mLastTime	= -1;

	public void playTypicalSound(int unitType)
	{
		int sound = GameObjectUnit.getGreetingsSound(unitType);
		// The same greeting is dropped within one tick (the same NOW). Another greeting, or the
		// next tick, plays. 0 means the type has none.
		if (sound == 0 || sound == mLastSound && mLastTime == GunsAndGloryThread.NOW)
		{
			return;
		}
		mLastSound = sound;
		mLastTime = GunsAndGloryThread.NOW;
		Sound.playSound(sound);
	}
}
