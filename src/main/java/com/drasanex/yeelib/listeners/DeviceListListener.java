/*
 * Refresh start and end bracket a refresh; state changes carry an int.
 */
package com.drasanex.yeelib.listeners;

/** Told as DeviceManager refreshes its devices. */
public interface DeviceListListener {
    void onRefreshStateChanged(int state);

    void onRefreshStart();

    void onRefreshEnd();

    void onDeviceStatusChanged();
}
