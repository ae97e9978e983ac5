/*
 * Holds a collectable's x, y, z position and unit value in public fields filled by the
 * constructor.
 */
package com.hg.gunsandglory.datastorage;

public class DummyGameObjectCollectable {
	
	public int mUnit;
	public int mX;
	public int mY;
	public int mZ;
		
	public DummyGameObjectCollectable(int x, int y, int z, int unit) {
		mX = x;
		mY = y;
		mZ = z;
		mUnit = unit;
	}
}
