/*
 * Reordering or inserting constants changes the ordinals, and so the values sent on the wire.
 */
package com.drasanex.common.models.enums;

/** BLUE_PRO command keys: the ordinal goes on the wire. */
public enum BlueCommandType {
	CONTROL, STATUS, STATUSNOTIFICATION, DELAY, DELAYNOTIFICATION, COLORFLOW, COLORFLOWNOTIFICATION, NAME, NAMENOTIFICATION, BEACON
}
