/*
 * Nine callbacks. Local and remote Wi-Fi discovery end separately, link changes come as connect
 * and disconnect, reminder changes carry the Reminder, and errors carry an int code.
 */
package com.drasanex.yeelib.listeners;

import com.drasanex.yeelib.device.base.Reminder;

/** Told of device discovery: its start and ends, list changes, the local link, reminders and errors. */
public interface DeviceDiscoveryListener {
    void onDiscoveryStarted();

    void onLocalDiscoveryComplete();

    void onRemoteWifiDiscoveryComplete();

    void onDeviceListChanged();

    void onLocalConnected();

    void onLocalDisconnected();

    void onReminderAdded(Reminder reminder);

    void onReminderRemoved(Reminder reminder);

    void onError(int errorCode);
}
