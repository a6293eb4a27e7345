/*
 * Devices that can record a bookmark target at a page position.
 */
package com.aspose.tex.rendering;

import java.awt.geom.Point2D;

public interface IInteractiveDevice {
	void addBookmark(String targetId, Point2D position);
}
