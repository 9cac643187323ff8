// Stand-in for the device service's push client: its registration id is what the run gives in
// the system property "miot.push.regid"; without it push counts as not started.
package miot.service.common.mipush;

public class MiotpnManager {
    private static final MiotpnManager instance = new MiotpnManager();

    public static MiotpnManager getInstance() {
        return instance;
    }

    public String getRegId() {
        return System.getProperty("miot.push.regid");
    }
}
