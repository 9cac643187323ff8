/*
 * Holds nested event types. DataEvent keeps the caller's byte array itself rather than a copy, so
 * later changes to it show through.
 */
package com.drasanex.yeelib.events;

/** Events that devices send to the screens. */
public class DeviceEvents {
    /** Raw data a device reported, outside its status. */
    public static class DataEvent {
        public final String deviceId;
        public final byte[] data;

        public DataEvent(String deviceId, byte[] data) {
            this.deviceId = deviceId;
            this.data = data;
        }
    }
}
