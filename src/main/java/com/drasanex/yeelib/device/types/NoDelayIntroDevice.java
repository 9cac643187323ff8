package com.drasanex.yeelib.device.types;

/** A device whose delay-off screen shows no introduction: it has no lamp that turns itself off. */
public interface NoDelayIntroDevice {
}
