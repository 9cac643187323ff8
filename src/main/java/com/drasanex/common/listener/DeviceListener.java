/*
 * Both methods default to doing nothing, so an implementer overrides only the one it needs.
 */
package com.drasanex.common.listener;

import com.drasanex.common.models.DrasanexDevice;

/** Told when the scan finds a device, and when the current device drops. */
public interface DeviceListener {
	default void onDeviceFound(DrasanexDevice device) {
	}

	default void onDeviceDisconnected() {
	}
}
