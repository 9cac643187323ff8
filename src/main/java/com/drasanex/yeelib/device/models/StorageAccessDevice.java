package com.drasanex.yeelib.device.models;

/** A device whose screen needs the phone's storage. */
public interface StorageAccessDevice {
}
