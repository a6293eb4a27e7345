package com.aspose.tex.internal.xps;

/**
 * How a tile brush repeats its tile over the filled area.
 */
public enum XpsTileMode {
    None, Tile, FlipX, FlipY, FlipXY
}
