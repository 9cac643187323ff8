/*
 * Reports both the old and the new connection state codes.
 */
package com.drasanex.yeelib.listeners;

/** Told when a device's connection state changes (Device2.STATE_*). */
public interface SceneCallback {
    void onConnectionStateChanged(int previousState, int newState);
}
