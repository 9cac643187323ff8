package com.drasanex.yeelib.models;

/** A light scene. */
public class Scene {
    /** One step of a colour-flow scene: duration (ms), mode (1 colour, 2 colour temperature), value, brightness. */
    public static class FlowExpression {
        final int interval;
        final int mode;
        final int color;
        final int bright;

        public FlowExpression(int interval, int mode, int color, int bright) {
            this.interval = interval;
            this.mode = mode;
            this.color = color;
            this.bright = bright;
        }
    }
}
