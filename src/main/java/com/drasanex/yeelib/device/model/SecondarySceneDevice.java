package com.drasanex.yeelib.device.model;

/** A device that takes a scene's second form (the one a scene's prompt offers) when there is one. */
public interface SecondarySceneDevice {
}
