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
	 * upgradeLevel comes last, after the unit id and its group.
	 */
	public DummyGameObjectUnit(int x, int y, int z, int unit, int unitGroup, int upgradeLevel) {
		mX = x;
		mY = y;
		mZ = z;
		mUnit = unit;
		mUnitGroup = unitGroup;
		mUpgradeLevel = upgradeLevel;
	}
	
	/**
	 * Sets the bonus attribute and its counter together, so one is never updated without the
	 * other.
	 */
	public void setBonus(int attribute, int counter) {
		bonusAttribute = attribute;
		bonusCounter = counter;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(mX).append(" ").append(mY).append(" ").append(mZ).append(" ").append(mUnit).append(" ").append(mUnitGroup)
		.append(" ").append(activityStatus).append(" ");
		return sb.toString();
	}
}
