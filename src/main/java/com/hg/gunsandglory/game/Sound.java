package com.hg.gunsandglory.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.hg.gunsandglory.R;

import java.util.HashMap;

/**
 * Music and sound effects. The music loop keeps playing from one screen to the next; a screen
 * pauses it when it pauses.
 */
public class Sound
{
	/**
	 * Each entry is both the raw resource and the key playSound takes.
	 */
	private static final int[]	EFFECTS = { R.raw.sound_deserter_yes_sir, R.raw.sound_desperado_yihaa, R.raw.sound_indian_hugh,
			R.raw.sound_mexican_arriba, R.raw.sound_steamer, R.raw.sound_train };

	private static SoundPool				mSoundPool;
	private static HashMap<Integer, Integer>	mSoundIds = new HashMap<Integer, Integer>();
	private static MediaPlayer				mMusic;

	public static void init(Context context)
	{
		// Up to four effects play at once, on the music stream, so the volume keys set them
		// together with the music.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		for (int resId : EFFECTS)
		{
			// Loading runs in the background, so an effect asked for right after init may stay
			// silent.
			mSoundIds.put(resId, mSoundPool.load(context, resId, 1));
		}
	}

	/**
	 * Plays the loop; the screens ask for -1, the menu music, the only loop there is. The loop
	 * that plays already goes on.
	 */
	public static void setBackgroundLoop(int loop, Context context)
	{
		// A second call keeps the running player and its position instead of starting the track
		// over. The loop argument is not read.
		if (mMusic != null)
		{
			resumeMusic();
			return;
		}
		mMusic = MediaPlayer.create(context, R.raw.music_menu);
		// create gives null when the player cannot be prepared. The music then stays off, and the
		// next call tries again.
		if (mMusic != null)
		{
			mMusic.setLooping(true);
			mMusic.start();
		}
	}

	public static void pauseMusic()
	{
		if (mMusic != null && mMusic.isPlaying())
		{
			mMusic.pause();
		}
	}

	public static void resumeMusic()
	{
		if (mMusic != null && !mMusic.isPlaying())
		{
			mMusic.start();
		}
	}

	public static void stopMusic()
	{
		if (mMusic != null)
		{
			// A released player cannot be used again. The field is cleared so that
			// setBackgroundLoop builds a new one.
			mMusic.release();
			mMusic = null;
		}
	}

	public static void playSound(int resId)
	{
		// resId must be one of EFFECTS, and init must have run.
		mSoundPool.play(mSoundIds.get(resId), 1.f, 1.f, 1, 0, 1.f);
	}
}
