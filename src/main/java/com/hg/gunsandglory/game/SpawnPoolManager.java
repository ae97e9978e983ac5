package com.hg.gunsandglory.game;

import com.hg.gunsandglory.gamelogic.GameObjectUnit;

/**
 * The pool of hired foot units (the vehicles stay out of it). Nothing in the game spawns from it
 * yet, so it keeps none.
 */
public class SpawnPoolManager
{
	public void addUnitToSpawnPool(GameObjectUnit unit)
	{
	}
}
