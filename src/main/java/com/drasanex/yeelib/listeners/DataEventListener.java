/*
 * One callback, handed each DataEvent with its device id and bytes.
 */
package com.drasanex.yeelib.listeners;

import com.drasanex.yeelib.events.DeviceEvents;

/** Told of the raw data events a device sends. */
public interface DataEventListener {
    void onDataEvent(DeviceEvents.DataEvent dataEvent);
}
