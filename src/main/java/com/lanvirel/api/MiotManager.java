/*
 * Holds a single DeviceManager for the process, so every caller shares its one worker thread and
 * request queue.
 */
package com.lanvirel.api;

/**
 * The device service's entry for the app's screens.
 */
public class MiotManager {
    private static final DeviceManager deviceManager = new DeviceManager();

    public static DeviceManager getDeviceManager() {
        return deviceManager;
    }
}
