package com.drasanex.yeelib.device.base;

/** A reminder set on a device, as the discovery listeners hear of it. */
public class Reminder {
}
