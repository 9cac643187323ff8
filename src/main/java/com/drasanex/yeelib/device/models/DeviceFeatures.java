/*
 * Holds a fixed set of FeatureButton values and answers membership queries on it.
 */
package com.drasanex.yeelib.device.models;

import java.util.EnumSet;
import java.util.Set;

/** The buttons and control gestures a device kind supports. */
public class DeviceFeatures {
    public enum FeatureButton {
        BTN_POWER, BTN_COLOR, BTN_CT, BTN_FLOW, BTN_NIGHT_LIGHT, BTN_SCENE, BTN_CAMERA,
        CONTROL_CT_H, CONTROL_COLOR_H, CONTROL_FLOW_H
    }

    private final Set<FeatureButton> features;

    public DeviceFeatures(Set<FeatureButton> features) {
        // EnumSet.copyOf takes its own copy, so later changes to the caller's set are not seen. An
        // empty argument that is not itself an EnumSet makes it throw IllegalArgumentException.
        this.features = EnumSet.copyOf(features);
    }

    public boolean hasFeature(FeatureButton feature) {
        return features.contains(feature);
    }
}
