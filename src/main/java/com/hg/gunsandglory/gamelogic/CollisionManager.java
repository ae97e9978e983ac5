package com.hg.gunsandglory.gamelogic;

import com.hg.gunsandglory.game.BackgroundManager;

import java.util.Vector;

/**
 * Keeps the boxes of the units and chests and tests moves against them and against the map:
 * steamers may only be on water, all others only on land.
 */
public class CollisionManager
{
	/** The object index of a collision with the map; object indices are below it. */
	public static final int			COLLISION_WITH_BGM	= Integer.MAX_VALUE;
	/** Half the side of an object's box, a little less than half a tile. */
	public static final int			HALF_BOX			= 3200;

	public Vector<CollisionObject>	coList				= new Vector<CollisionObject>();
	private BackgroundManager		mBackground;

	public CollisionManager(BackgroundManager background)
	{
		mBackground = background;
	}

	/**
	 * A box around the object's tile centre (a unit stands UNIT_PLACEMENT_OFFSET_Y below it).
	 */
	public CollisionObject createCollisionObject(GameObject owner)
	{
		int centerY = owner.fineY;
		// A unit is drawn UNIT_PLACEMENT_OFFSET_Y below its tile centre, so its box is moved back
		// up to that centre.
		if (owner instanceof GameObjectUnit)
		{
			centerY -= GameObjectUnit.UNIT_PLACEMENT_OFFSET_Y;
		}
		// The box is 2 * HALF_BOX = 6400 fine units square, which leaves 1280 of a 7680 tile free.
		CollisionObject co = new CollisionObject(owner, owner.fineX - HALF_BOX, centerY - HALF_BOX, owner.fineX + HALF_BOX, centerY + HALF_BOX);
		co.isCollectable = owner instanceof GameObjectCollectable;
		coList.add(co);
		return co;
	}

	public void removeCollisionObject(CollisionObject co)
	{
		coList.remove(co);
	}

	/**
	 * Tests the move of co by dx, dy: each direction alone and both together.
	 */
	public CollisionOutput testAdvancedCollision(CollisionObject co, int dx, int dy, boolean onWater)
	{
		CollisionOutput output = new CollisionOutput();
		// A direction with no movement is not tested and counts as free (-1).
		int hitX = dx != 0 ? hit(co, dx, 0, onWater) : -1;
		int hitY = dy != 0 ? hit(co, 0, dy, onWater) : -1;
		// The diagonal is tested only when both axes move. It catches a corner that neither axis
		// hits alone.
		int hitBoth = (dx != 0 && dy != 0) ? hit(co, dx, dy, onWater) : -1;
		if (hitX >= 0 && hitY >= 0)
		{
			output.mCollidingEdge = 0;
		}
		else if (hitX >= 0)
		{
			output.mCollidingEdge = 1;
		}
		else if (hitY >= 0)
		{
			output.mCollidingEdge = 2;
		}
		else if (hitBoth >= 0)
		{
			output.mCollidingEdge = 0;
		}
		// The x hit wins over the y hit. The diagonal is reported only when neither axis hits.
		output.mObjectIndex = hitX >= 0 ? hitX : (hitY >= 0 ? hitY : hitBoth);
		return output;
	}

	/**
	 * The index of the object the moved box hits, COLLISION_WITH_BGM for the map, -1 for none.
	 * The parts of one vehicle do not block each other.
	 */
	private int hit(CollisionObject co, int dx, int dy, boolean onWater)
	{
		// Objects are tested before the map, so a move that hits both reports the object. The
		// first hit in coList wins.
		for (int i = 0; i < coList.size(); i++)
		{
			CollisionObject other = coList.elementAt(i);
			if (other != co && !sameVehicle(co.mOwner, other.mOwner) && co.overlaps(other, dx, dy))
			{
				return i;
			}
		}
		// These are the tiles the moved box covers. The end is exclusive, hence the -1. floorDiv
		// puts -1 on tile -1, where -1 / 7680 would give tile 0.
		int left = Math.floorDiv(co.startX + dx, 7680);
		int right = Math.floorDiv(co.endX + dx - 1, 7680);
		int top = Math.floorDiv(co.startY + dy, 7680);
		int bottom = Math.floorDiv(co.endY + dy - 1, 7680);
		for (int x = left; x <= right; x++)
		{
			for (int y = top; y <= bottom; y++)
			{
				if (!mBackground.isPassable(x, y, onWater))
				{
					return COLLISION_WITH_BGM;
				}
			}
		}
		return -1;
	}

	private static boolean sameVehicle(GameObject a, GameObject b)
	{
		// unitGroup 0 means no vehicle, so two units without a group still block each other.
		return a instanceof GameObjectUnit && b instanceof GameObjectUnit && ((GameObjectUnit) a).unitGroup != 0
				&& ((GameObjectUnit) a).unitGroup == ((GameObjectUnit) b).unitGroup;
	}
}
