/*
 * Passes on only "power" property changes, sending them to onPowerEvent; other keys and the
 * context argument are ignored.
 */
package com.drasanex.cherry.ui.activity;

import com.drasanex.yeelib.device.xiaomi.MonoService;

/** Hands the lamp's power reports to the mono debug screen. */
class MonoPropertyListener implements MonoService.PropertyListener {
    private final MonoLightActivity activity;

    MonoPropertyListener(MonoLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPropertyChanged(String key, Object value, Object context) {
        if ("power".equals(key)) {
            // The value is cast to PowerState, so a power report must carry that type.
            activity.onPowerEvent((MonoService.PowerState) value);
        }
    }
}
