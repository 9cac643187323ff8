/*
 * A holder of nested types only. The lowercase PowerState constants make name() yield "on" and
 * "off".
 */
package com.drasanex.yeelib.device.xiaomi;

/** The Wi-Fi lamp service's listener types: property changes and the lamp's messages. */
public class MonoService {
    public enum PowerState {
        on, off
    }

    public interface PropertyListener {
        void onPropertyChanged(String key, Object value, Object context);
    }

    public interface DeviceListener {
        void onMessage(String msg);
    }
}
