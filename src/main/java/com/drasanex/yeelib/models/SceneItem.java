/*
 * Adds to a Scene the id of its source device, which SceneManager.applyScene uses to look the
 * device up.
 */
package com.drasanex.yeelib.models;

/** A scene the user saved from one device's light state. */
public class SceneItem extends Scene {
    final String deviceId;

    public SceneItem(String name, String deviceId, String action, int value, int ct, int color,
                     Scene.FlowExpression[] flows) {
        super(name, action, value, ct, color, flows);
        this.deviceId = deviceId;
    }
}
