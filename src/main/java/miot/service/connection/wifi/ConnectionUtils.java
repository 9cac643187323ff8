/*
 * Normalizes SSID text read from Android.
 */
package miot.service.connection.wifi;

public class ConnectionUtils {
    /**
     * Android quotes an SSID that is valid text: "\"home\"" gives "home".
     */
    public static String formatSsid(String ssid) {
        // The length check leaves a lone quote character as it is; "\"\"" gives an empty string.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
