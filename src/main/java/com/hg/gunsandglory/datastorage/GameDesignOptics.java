/*
 * Stores frame sequences for enemy and unit animations and hands out the unit sequences by type
 * through two lookups with fallbacks. Each sequence is a flat int array read in pairs: a frame
 * index, then a value that rises along the array. The static initializer fills the two Hashtables,
 * and the getters read them, returning a one-pair first-frame array when a type was never
 * registered.
 */
package com.hg.gunsandglory.datastorage;

import com.hg.gunsandglory.gamelogic.GameObjectUnit;

import java.util.Hashtable;

public class GameDesignOptics {

	/**
	 * Row 0 is an empty default, so the nine named rows sit one index later than the same names in
	 * GameDesignData.enemyDesignData. Their second values step by 768: 768, 1536, 2304 and 3072.
	 */
	public static final int[][] enemyAnimationWalk = { //
	new int[] {}, // default
			new int[] { 0, 768, 1, 1536, 0, 2304, 2, 3072 }, // guerrillero
			new int[] { 0, 768, 1, 1536, 0, 2304, 2, 3072 }, // desperado
			new int[] { 0, 768, 1, 1536, 2, 2304, 3, 3072 }, // pistolero
			new int[] { 0, 768, 1, 1536, 0, 2304, 2, 3072 }, // hechicero
			new int[] { 0, 768, 1, 1536, 0, 2304, 2, 3072 }, // big gringo
			new int[] { 0, 768, 1, 1536, 0, 2304, 2, 3072 }, // el capitano
			new int[] { 0, 768, 1, 1536, 0, 2304, 2, 3072 }, // el patron
			new int[] { 0, 768, 1, 1536, 2, 2304, 3, 3072 }, // mr. dead
			new int[] { 0, 768, 1, 1536, 0, 2304, 2, 3072 }, // jenny
			};

	/**
	 * Steps by 1536, twice the spacing of the enemy walk rows, and reaches 6144 after four pairs.
	 */
	private static final int[] animationWalkDefault = { 0, 1536, 1, 3072, 0, 4608, 2, 6144 };
	private static final int[] animationWalkNone = { 0, 768 }; // first frame only
	private static final int[] animationShootDesperado = { 0, 100, 1, 200, 0, 1000 };

	private static final int[] animationShootMexican = { 0, 200, 1, 400 };
	private static final int[] animationShootCannon = { 0, 100, 1, 200 };
	private static final int[] animationShootIndian = { 0, 100, 1, 300, 0, 1500 };
	private static final int[] animationShootSniper = { 0, 100, 1, 300, 0, 1500 };
	private static final int[] animationShootGrandpa = { 0, 100, 1, 300, 0, 1500 };
	private static final int[] animationShootGatling = { 0, 50, 1, 100};
	private static final int[] animationShootNone = { 0, 100 }; // first frame only

	/**
	 * Filled only by the static block. The returned arrays are shared, so a caller writing into
	 * one changes it for every type mapped to it.
	 */
	private static Hashtable<Integer, int[]> unitAnimationWalk = new Hashtable<Integer, int[]>();
	private static Hashtable<Integer, int[]> unitAnimationShoot = new Hashtable<Integer, int[]>();

	/**
	 * Autoboxes unitType for the Hashtable lookup; a type with no entry gets animationWalkNone,
	 * {0, 768}.
	 */
	public static int[] getUnitAnimationWalk(int unitType) {
		int[] animationData = unitAnimationWalk.get(unitType);
		if (animationData == null) {
			animationData = animationWalkNone;
		}
		return animationData;
	}

	/**
	 * Follows the same fallback rule as getUnitAnimationWalk, returning animationShootNone, {0,
	 * 100}, when no entry exists.
	 */
	public static int[] getUnitAnimationShoot(int unitType) {
		int[] animationData = unitAnimationShoot.get(unitType);
		if (animationData == null) {
			animationData = animationShootNone;
		}
		return animationData;
	}

	static {
		// walking animations, keyed by unit type id
		unitAnimationWalk.put(GameObjectUnit.UNIT_TYPE_DESPERADO, animationWalkDefault);
		unitAnimationWalk.put(GameObjectUnit.UNIT_TYPE_MAD_MEXICAN, animationWalkDefault);
		unitAnimationWalk.put(GameObjectUnit.UNIT_TYPE_INDIAN, animationWalkDefault);
		unitAnimationWalk.put(GameObjectUnit.UNIT_TYPE_CANNON, animationWalkDefault);

		unitAnimationWalk.put(6, animationWalkDefault);
		unitAnimationWalk.put(5, animationWalkDefault);
		unitAnimationWalk.put(35, animationWalkDefault);
		unitAnimationWalk.put(36, animationWalkDefault);

		// shooting animations, keyed by unit type id
		unitAnimationShoot.put(GameObjectUnit.UNIT_TYPE_DESPERADO, animationShootDesperado);
		unitAnimationShoot.put(GameObjectUnit.UNIT_TYPE_MAD_MEXICAN, animationShootMexican);
		unitAnimationShoot.put(GameObjectUnit.UNIT_TYPE_INDIAN, animationShootIndian);
		unitAnimationShoot.put(GameObjectUnit.UNIT_TYPE_CANNON, animationShootCannon);

		unitAnimationShoot.put(6, animationShootGrandpa);
		unitAnimationShoot.put(5, animationShootSniper);
		unitAnimationShoot.put(GameObjectUnit.UNIT_TYPE_TRAIN_HORIZONTAL_GATTLING, animationShootGatling);
		unitAnimationShoot.put(GameObjectUnit.UNIT_TYPE_TRAIN_VERTICAL_GATTLING, animationShootGatling);
		// Keys 35 and 36 reuse the sniper shooting array rather than arrays of their own.
		unitAnimationShoot.put(35, animationShootSniper);
		unitAnimationShoot.put(36, animationShootSniper);
	}
}
