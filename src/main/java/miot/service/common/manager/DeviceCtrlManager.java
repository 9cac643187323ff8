/*
 * Stores a single enabled flag, true by default, with a getter and a setter.
 */
package miot.service.common.manager;

public class DeviceCtrlManager {
    private boolean enabled = true;

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
