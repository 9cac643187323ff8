package com.drasanex.yeelib.models;

/**
 * A saved light state of one device: the action ("bright", "color", "ct", "cf" for a colour flow,
 * "nightlight") with its brightness value, colour temperature and colour (-1 when unused), and the flow steps.
 */
public class SceneItem {
    final String name;
    final String deviceId;
    final String action;
    final int value;
    final int ct;
    final int color;
    final Scene.FlowExpression[] flows;

    public SceneItem(String name, String deviceId, String action, int value, int ct, int color,
                     Scene.FlowExpression[] flows) {
        this.name = name;
        this.deviceId = deviceId;
        this.action = action;
        this.value = value;
        this.ct = ct;
        this.color = color;
        this.flows = flows;
    }
}
