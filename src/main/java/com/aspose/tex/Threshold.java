/*
 * Holds a single private int threshold that starts at 100.
 */
package com.aspose.tex;

class Threshold {
	private int threshold = 100;

}
