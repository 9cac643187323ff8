package com.drasanex.yeelib.device;

/** A device kind that remembers the mode it was in when switched off, and comes back on in it. */
public interface ModeMemoryDevice {
}
