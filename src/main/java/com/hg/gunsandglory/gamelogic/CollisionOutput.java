package com.hg.gunsandglory.gamelogic;

/**
 * The answer of a collision test.
 */
public class CollisionOutput
{
	/** -1 no collision, 0 both directions blocked, 1 the x-direction, 2 the y-direction. */
	public int	mCollidingEdge	= -1;
	/**
	 * The index in CollisionManager.coList of the object hit, CollisionManager.COLLISION_WITH_BGM
	 * for the map, -1 for nothing.
	 */
	public int	mObjectIndex	= -1;
}
