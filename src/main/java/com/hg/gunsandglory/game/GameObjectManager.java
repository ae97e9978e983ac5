package com.hg.gunsandglory.game;

import com.hg.gunsandglory.gamelogic.GameObjectCollectable;
import com.hg.gunsandglory.gamelogic.GameObjectEnemy;
import com.hg.gunsandglory.gamelogic.GameObjectShot;
import com.hg.gunsandglory.gamelogic.GameObjectUnit;

import java.util.Vector;

/**
 * The objects on the playfield: the units, the chests, the enemies and the shots. The parts of a train or steamer share
 * a unit group above 0 and make one vehicle.
 */
public class GameObjectManager
{
	public Vector<GameObjectUnit>			gameObjectsUnits	= new Vector<GameObjectUnit>();
	public Vector<GameObjectCollectable>	gameObjectsChests	= new Vector<GameObjectCollectable>();
	public Vector<GameObjectEnemy>			gameObjectsEnemies	= new Vector<GameObjectEnemy>();
	public Vector<GameObjectShot>			gameObjectsShots	= new Vector<GameObjectShot>();

	/**
	 * The unit's vehicle parts, or the unit alone.
	 */
	public Vector<GameObjectUnit> getVehicle(GameObjectUnit unit)
	{
		Vector<GameObjectUnit> parts = new Vector<GameObjectUnit>();
		// Group 0 is infantry, which is never part of a vehicle.
		if (unit.unitGroup == 0)
		{
			parts.add(unit);
			return parts;
		}
		// The unit is only in the result if it is itself in gameObjectsUnits. Parts come in list
		// order.
		for (GameObjectUnit part : gameObjectsUnits)
		{
			if (part.unitGroup == unit.unitGroup)
			{
				parts.add(part);
			}
		}
		return parts;
	}

	/**
	 * The part that stands for the vehicle: the dearest, which carries its gun, its hire text and
	 * its upgrades.
	 */
	public GameObjectUnit getLeader(GameObjectUnit unit)
	{
		GameObjectUnit leader = unit;
		for (GameObjectUnit part : getVehicle(unit))
		{
			// The comparison is strictly greater, so on equal costs the leader is whichever part
			// was passed in.
			if (part.costs > leader.costs)
			{
				leader = part;
			}
		}
		return leader;
	}

	/** The hire price of the unit's vehicle: all its parts. */
	public int getHirePrice(GameObjectUnit unit)
	{
		int price = 0;
		for (GameObjectUnit part : getVehicle(unit))
		{
			// Sums every part: a vehicle of parts costing 100 and 50 costs 150 to hire.
			price += part.costs;
		}
		return price;
	}
}
