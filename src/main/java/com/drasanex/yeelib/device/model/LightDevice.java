/*
 * Implementers answer one question: whether their badge takes the lamp's colour.
 */
package com.drasanex.yeelib.device.model;

/** A lamp whose badge can be tinted with its colour. */
public interface LightDevice {
    boolean supportsColorBadge();
}
