package com.hg.gunsandglory.util;

import java.util.Random;

/**
 * Small helpers shared by the game.
 */
public class Util
{
	private static Random	mRandom	= new Random();

	/**
	 * A random number from 0 to range - 1.
	 */
	public static int random(int range)
	{
		// range must be positive, since nextInt throws for 0 or less.
		return mRandom.nextInt(range);
	}
}
