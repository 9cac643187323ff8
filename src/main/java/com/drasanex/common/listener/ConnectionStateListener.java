/*
 * Callback run on the main thread once a device's connection state has settled.
 */
package com.drasanex.common.listener;

/** Told whenever a device's connection state changes. */
public interface ConnectionStateListener {
	void onConnectionStateChanged();
}
