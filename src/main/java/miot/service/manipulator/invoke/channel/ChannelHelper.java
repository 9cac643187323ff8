/*
 * Chooses how a device call is sent: the LAN channel only when LAN is enabled and the phone's
 * current Wi-Fi BSSID matches the device's recorded BSSID, ignoring case. In every other case,
 * including no connection info or no BSSID, it picks the WAN channel. Both channel instances are
 * static and shared by all callers.
 */
package miot.service.manipulator.invoke.channel;

import android.content.Context;
import android.net.wifi.WifiManager;

import miot.service.common.manager.ServiceManager;
import miot.service.connection.wifi.ConnectionUtils;
import miot.typedef.device.invocation.InvokeInfo;

public class ChannelHelper {

	public static WanChannel wanChannel = new WanChannel();

	public static LanChannel lanChannel = new LanChannel();

	public static Channel chooseChannel(Context context, InvokeInfo invokeInfo) {
		if (!ServiceManager.getLanManager().isLanEnabled()) {
			return wanChannel;
		}
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.getConnectionInfo() != null) {
			// With no BSSID to compare there is no way to match the device's network, so WAN is
			// used.
			if (wifiManager.getConnectionInfo().getBSSID() == null) {
				return wanChannel;
			}
			ConnectionUtils.formatSsid(wifiManager.getConnectionInfo().getSSID());
			if (wifiManager.getConnectionInfo().getBSSID().toUpperCase()
					.equalsIgnoreCase(invokeInfo.getConnectionInfo().getBssid())) {
				return lanChannel;
			} else {
				return wanChannel;
			}
		}
		return wanChannel;
	}
}
