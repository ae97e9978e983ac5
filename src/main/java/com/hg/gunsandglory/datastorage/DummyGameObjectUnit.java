package com.hg.gunsandglory.datastorage;

public class DummyGameObjectUnit {
	public int mUnit;
	public int mUpgradeLevel;
	public int mUnitGroup;
	public int mX;
	public int mY;
	public int mZ;
	public int xDir;
	public int yDir;
		
	public int bonusAttribute; // indicates bonus attribute for which a bonus is applied 
	public int bonusCounter;
	public int activityStatus;
		
	/**
	 * The playerOrEnemy argument is stored as mUnitGroup; upgradeLevel comes last, after the unit
	 * id.
	 */
	public DummyGameObjectUnit(int x, int y, int z, int unit, int playerOrEnemy, int upgradeLevel) {
		mX = x;
		mY = y;
		mZ = z;
		mUnit = unit;
		mUnitGroup = playerOrEnemy;
		mUpgradeLevel = upgradeLevel;
	}
	
	/**
	 * Sets the bonus attribute and its counter together, so one is never updated without the
	 * other.
	 */
	public void setBonus(int aBonusAttribute, int someBonusCounter) {
		bonusAttribute = aBonusAttribute;
		bonusCounter = someBonusCounter;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(mX).append(" ").append(mY).append(" ").append(mZ).append(" ").append(mUnit).append(" ").append(mUnitGroup)
		.append(" ").append(activityStatus).append(" ");
		return sb.toString();
	}
}
