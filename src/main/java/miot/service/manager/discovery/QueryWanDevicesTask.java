/*
 * Fetches the account's device list from the cloud, turns each entry into a device, stores the
 * results in the device manager and reports them to a remote handler. run builds the request
 * parameters, calls the cloud, and hands the JSON body to parseResponse, which collects the
 * entries into a ParseResult. It then converts each entry with DeviceFactory. The device manager
 * is updated with both lists before any handler callback. Failures at the HTTP, body or
 * result-code level each end in a single onFailed call.
 */
package miot.service.manager.discovery;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import miot.aidl.IDeviceHandler;
import miot.service.common.manager.ServiceManager;
import miot.service.common.miotcloud.MiotCloudApi;
import miot.service.common.miotcloud.common.MiotHttpResponse;
import miot.service.common.miotcloud.common.MiotJsonResponse;
import miot.service.common.utils.Logger;
import miot.service.connection.wifi.ConnectionUtils;
import miot.service.manager.discovery.impl.DeviceFactory;
import miot.service.manager.discovery.impl.MiotWanDevice;
import com.lanvirel.common.device.Device;
import com.lanvirel.common.people.People;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryWanDevicesTask implements Runnable {

	private static final String TAG = QueryWanDevicesTask.class.getSimpleName();

	private Context context;
	private People people;
	private IDeviceHandler deviceHandler;

	public QueryWanDevicesTask(Context context, People people, IDeviceHandler handler) {
		this.context = context;
		this.people = people;
		deviceHandler = handler;
	}

	private ParseResult parseResponse(MiotJsonResponse response) {
		ParseResult parseResult = new ParseResult();

		// Only a result code of 0 reads the "list" array; any other code yields an empty device
		// list but still carries the code and message.
		if (response.getCode() == 0) {
			JSONObject jData = response.getResultObject();
			if (null != jData) {
				JSONArray jDeviceList = jData.optJSONArray("list");

				if (null != jDeviceList) {
					for (int i = 0; i < jDeviceList.length(); i++) {
						JSONObject jDevice = jDeviceList.optJSONObject(i);
						if (null != jDevice) {
							MiotWanDevice wanDevice = MiotWanDevice.create(jDevice);
							if (null != wanDevice) {
								parseResult.addDevice(wanDevice);
							} else {
								// Parsing stops at the first entry that is not an object or that
								// create rejects, keeping what came before: with five entries and
								// a bad third one, only the first two are returned.
								break;
							}
						} else {
							break;
						}
					}
				}
			}
		}

		// Code and message are copied whatever the outcome, so run can tell a server-side error
		// from an empty list.
		parseResult.setCode(response.getCode());
		parseResult.setMessage(response.getMessage());

		return parseResult;
	}

	private JSONObject buildRequestParams() {
		JSONObject requestParams = new JSONObject();

		try {
			requestParams.put("getVirtualModel", true);

			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// ssid and bssid are added only when a BSSID is known; otherwise the request carries
			// just getVirtualModel.
			if (wifiManager.getConnectionInfo() != null && wifiManager.getConnectionInfo().getBSSID() != null) {
				requestParams.put("ssid", ConnectionUtils.formatSsid(wifiManager.getConnectionInfo().getSSID()));
				requestParams.put("bssid", wifiManager.getConnectionInfo().getBSSID().toUpperCase());
			} else {
				Logger.d(TAG, "wifiManager getConnectionInfo is null");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return requestParams;
	}

	@Override
	public void run() {
		List<Device> allDevices;
		JSONObject requestParams = buildRequestParams();

		MiotHttpResponse httpResponse = MiotCloudApi.getDeviceList(people, requestParams);

		try {
			if (httpResponse.getCode() == 0) {
				if (null != httpResponse.getBody()) {
					MiotJsonResponse jsonResponse = new MiotJsonResponse(httpResponse.getBody());
					ParseResult parseResult = parseResponse(jsonResponse);
					if (parseResult.getCode() == 0) {
						// The two lists are filled in lockstep, so index i refers to the same
						// device in both; entries DeviceFactory returns null for are dropped from
						// both.
						List<MiotWanDevice> rawWanDevices = new ArrayList<MiotWanDevice>();
						List<Device> wanDevices = new ArrayList<Device>();
						for (MiotWanDevice wanDevice : parseResult.getDevices()) {
							Device device = DeviceFactory.createFrom(context, wanDevice);
							if (null != device) {
								rawWanDevices.add(wanDevice);
								wanDevices.add(device);
							}
						}
						// Both the raw cloud entries and the converted devices are handed to the
						// manager before the handler hears anything.
						ServiceManager.getDeviceManager().setWanDevices(rawWanDevices);
						ServiceManager.getDeviceManager().replaceDevices(wanDevices);

						allDevices = wanDevices;
						int totalCount = allDevices.size();
						// An empty list is reported as one onSucceed(null, 0, 0); otherwise there
						// is one call per device with its index and the total, e.g. three devices
						// give (d0,0,3), (d1,1,3), (d2,2,3).
						if (totalCount == 0) {
							deviceHandler.onSucceed(null, 0, 0);
						} else {
							for (int i = 0; i < totalCount; i++) {
								Device newDevice = allDevices.get(i);
								deviceHandler.onSucceed(newDevice, i, totalCount);
							}
						}
					} else {
						Logger.e(TAG, "getDeviceList error: " + parseResult.getCode() + parseResult.getMessage());
						deviceHandler.onFailed(parseResult.getCode(), parseResult.getMessage());
					}
				} else {
					Logger.e(TAG, "JSON response is null");
					// A success code with no body is reported as 1009.
					deviceHandler.onFailed(1009, "cloud response invalid");
				}
			} else {
				Logger.e(TAG, "getDeviceList error: " + httpResponse.getCode() + httpResponse.getMessage());
				deviceHandler.onFailed(httpResponse.getCode(), httpResponse.getMessage());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/** This class represents the parsing result */
	private class ParseResult {
		/**
		 * Starts at 0 and is overwritten by parseResponse; devices keeps entries in list order.
		 */
		private int code = 0;
		private String message = null;

		private List<MiotWanDevice> devices = new ArrayList<MiotWanDevice>();

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void addDevice(MiotWanDevice device) {
			devices.add(device);
		}

		public List<MiotWanDevice> getDevices() {
			return devices;
		}
	}
}
