/*
 * Lets callers ask whether a flow runs and stop it.
 */
package com.drasanex.yeelib.device.models;

/** A light that runs colour flows. */
public interface ColorFlowDevice {
    boolean isFlowing();

    void stopFlow();
}
