package com.drasanex.yeelib.device.models;

/** A light that plays scenes of its own (the ceiling light). */
public interface SceneDevice {
}
