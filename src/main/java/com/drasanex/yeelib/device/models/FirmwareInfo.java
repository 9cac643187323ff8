/*
 * Holds three fixed strings; hasNewVersion is the only derived answer.
 */
package com.drasanex.yeelib.device.models;

/** A device's firmware: the version it runs, the latest one and what the latest brings. */
public class FirmwareInfo {
    private final String currentVersion;
    private final String latestVersion;
    private final String releaseNote;

    public FirmwareInfo(String currentVersion, String latestVersion, String releaseNote) {
        this.currentVersion = currentVersion;
        this.latestVersion = latestVersion;
        this.releaseNote = releaseNote;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public boolean hasNewVersion() {
        // This is an exact string comparison, so any difference counts as new: "1.0" against
        // "1.0.1" gives true, and so does a latest version older than the current one.
        // currentVersion must not be null.
        return !currentVersion.equals(latestVersion);
    }

    public String getReleaseNote() {
        return releaseNote;
    }
}
