package com.hg.gunsandglory.game;

import com.hg.gunsandglory.R;
import com.hg.gunsandglory.gamelogic.GameObjectUnit;

/**
 * Plays the typical sound of a unit type, once a tick at most (the parts of a vehicle wake
 * together).
 */
public class SoundEffectsManager
{
	private int		mLastSound;
	private long	mLastTime	= -1;

	public void playTypicalSound(int unitType)
	{
		int sound;
		if (unitType >= GameObjectUnit.UNIT_TYPE_STEAMER_FRONT_1)
		{
			sound = R.raw.sound_steamer;
		}
		else if (unitType >= GameObjectUnit.UNIT_TYPE_TRAIN_HORIZONTAL_1)
		{
			sound = R.raw.sound_train;
		}
		else if (unitType == GameObjectUnit.UNIT_TYPE_DESPERADO)
		{
			sound = R.raw.sound_desperado_yihaa;
		}
		else if (unitType == GameObjectUnit.UNIT_TYPE_MAD_MEXICAN)
		{
			sound = R.raw.sound_mexican_arriba;
		}
		else if (unitType == GameObjectUnit.UNIT_TYPE_CANNON)
		{
			sound = R.raw.sound_deserter_yes_sir;
		}
		else
		{
			sound = R.raw.sound_indian_hugh;
		}
		if (sound == mLastSound && mLastTime == GunsAndGloryThread.NOW)
		{
			return;
		}
		mLastSound = sound;
		mLastTime = GunsAndGloryThread.NOW;
		Sound.playSound(sound);
	}
}
