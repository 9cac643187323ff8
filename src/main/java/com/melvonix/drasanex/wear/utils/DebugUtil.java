/*
 * Holds one public string constant, WEAR_DEVICE, whose value equals its name.
 */
package com.melvonix.drasanex.wear.utils;

public class DebugUtil {
    public static final String WEAR_DEVICE = "WEAR_DEVICE";
}
