/*
 * Holds the local-network flag, which starts true; this class has no setter.
 */
package miot.service.common.manager;

/**
 * Whether calls may go straight to devices on the phone's Wi-Fi.
 */
public class LanManager {
    private boolean lanEnabled = true;

    public boolean isLanEnabled() {
        return lanEnabled;
    }
}
