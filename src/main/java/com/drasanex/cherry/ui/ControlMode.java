/*
 * Declaration order fixes the ordinals: SWITCH 0 through COLORFLOW 3.
 */
package com.drasanex.cherry.ui;

/** What the main screen controls: the power switch, a colour, sunshine (white) or a colour flow. */
public enum ControlMode {
	SWITCH, COLOR, SUNSHINE, COLORFLOW
}
