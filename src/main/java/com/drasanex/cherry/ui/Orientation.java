/*
 * HORIZONTAL and VERTICAL are the only values, with ordinals 0 and 1.
 */
package com.drasanex.cherry.ui;

/** The direction of a drag on the control view. */
public enum Orientation {
	HORIZONTAL, VERTICAL
}
