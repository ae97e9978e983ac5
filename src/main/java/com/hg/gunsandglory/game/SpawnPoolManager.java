package com.hg.gunsandglory.game;

import com.hg.gunsandglory.gamelogic.GameObjectUnit;

import java.util.Vector;

/**
 * The pool of hired foot units (the vehicles stay out of it).
 */
public class SpawnPoolManager
{
	public Vector<GameObjectUnit>	mPool	= new Vector<GameObjectUnit>();

	public void addUnitToSpawnPool(GameObjectUnit unit)
	{
		// A unit is held once at most, however often it is added.
		if (!mPool.contains(unit))
		{
			mPool.add(unit);
		}
	}
}
