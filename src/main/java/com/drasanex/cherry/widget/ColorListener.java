/*
 * Callback for the colour the user picked.
 */
package com.drasanex.cherry.widget;

/** Told the colour the user picked. */
public interface ColorListener {
	void onColorSelected(int color);
}
