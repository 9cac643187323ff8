/*
 * The three states of a lamp's Bluetooth link, from down to up.
 */
package com.drasanex.common.models.enums;

public enum ConnectionState {
	DISCONNECTED, CONNECTING, CONNECTED
}
