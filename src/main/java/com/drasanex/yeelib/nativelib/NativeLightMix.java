/*
 * Scales an RGB colour up to full brightness while keeping the ratios between its channels.
 */
package com.drasanex.yeelib.nativelib;

/** Colour conversion for the lamps, in Java. */
public class NativeLightMix {
    /**
     * The colour a lamp shows for an RGB colour picked on screen: the hue kept, and the channels scaled so the
     * brightest is full, since the lamp's brightness is set apart from its colour. Black gives white.
     */
    public static int color_rgb_trans(char r, char g, char b) {
        int max = Math.max(r, Math.max(g, b));
        if (max == 0) {
            return 0xFFFFFF;
        }
        // For example, (128, 64, 0) has a max of 128 and gives 255, 127, 0, that is 0xFF7F00;
        // integer division rounds down.
        return (r * 255 / max) << 16 | (g * 255 / max) << 8 | (b * 255 / max);
    }
}
