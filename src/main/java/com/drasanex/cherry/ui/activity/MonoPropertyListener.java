package com.drasanex.cherry.ui.activity;

import com.drasanex.yeelib.device.xiaomi.MonoService;

/** Hands the lamp's power and brightness reports to the mono debug screen. */
class MonoPropertyListener implements MonoService.PropertyListener {
    private final MonoLightActivity activity;

    MonoPropertyListener(MonoLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPropertyChanged(String key, Object value, Object context) {
        if ("power".equals(key)) {
            activity.onPowerEvent((MonoService.PowerState) value);
        } else if ("bright".equals(key) && value instanceof Number) {
            activity.updateBrightness(((Number) value).longValue());
        }
    }
}
