package com.hg.gunsandglory.gamelogic;

/**
 * The box an object takes on the playfield, in fine units (start inclusive, end exclusive).
 */
public class CollisionObject
{
	public int			startX;
	public int			startY;
	public int			endX;
	public int			endY;
	/** A chest: walking into it collects it. */
	public boolean		isCollectable;
	public GameObject	mOwner;

	public CollisionObject(GameObject owner, int startX, int startY, int endX, int endY)
	{
		mOwner = owner;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}

	public void move(int dx, int dy)
	{
		startX += dx;
		endX += dx;
		startY += dy;
		endY += dy;
	}

	public boolean overlaps(CollisionObject other, int dx, int dy)
	{
		// The comparisons are strict, so boxes that only share an edge do not overlap: an endX of
		// 6400 does not overlap a startX of 6400.
		return startX + dx < other.endX && endX + dx > other.startX && startY + dy < other.endY && endY + dy > other.startY;
	}
}
