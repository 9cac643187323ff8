package com.drasanex.yeelib.device.models;

/** The bedside lamp kind: its set-default screen shows its own prompt picture. */
public interface PitayaDevice {
}
