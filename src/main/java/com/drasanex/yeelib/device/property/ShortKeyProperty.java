/*
 * The mode can change after construction, while the Base64 scene value stays fixed.
 */
package com.drasanex.yeelib.device.property;

/** What a lamp's short key does (0 focus, 1 delay, 2 a scene) and, for a scene, its name as Base64 text. */
public class ShortKeyProperty {
    private int mode;
    private final String value;

    public ShortKeyProperty(int mode, String value) {
        this.mode = mode;
        this.value = value;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Changing the mode leaves value as it was, so a scene name can outlive a switch away from
     * mode 2.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getValue() {
        return value;
    }
}
