/*
 * Holds the context for Wi-Fi access and does nothing beyond storing it.
 */
package miot.service.connection.wifi;

import android.content.Context;

/**
 * The phone's Wi-Fi as the device service sees it.
 */
public class WifiAccount {
    private final Context context;

    public WifiAccount(Context context) {
        this.context = context;
    }
}
