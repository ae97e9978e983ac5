/*
 * Names the minimap layer indices 0, 1 and 2, and MINIMAP_MAX_LAYERS gives their count of three.
 */
package com.hg.gunsandglory.graphics;

public class DrawFunctions {

    public static final int MINIMAP_LAYER_BACKGROUND = 0;
    public static final int MINIMAP_LAYER_UNITS_IN_WORK = 1;
    public static final int MINIMAP_LAYER_UNITS_FINAL = 2;
    public static final int MINIMAP_MAX_LAYERS = 3;
}
