/*
 * Renames a device through the cloud and reports the outcome to a remote completion handler. run
 * checks for a user and a device, reads the new name from the field list and sends it with the
 * device's id, token and model. The local device is renamed and onSucceed called only when both
 * the HTTP code and the JSON result code are 0. Otherwise the failing code and message go to
 * onFailed.
 */
package miot.service.manager.modification;

import android.os.RemoteException;

import miot.aidl.ICompletionHandler;
import miot.service.common.miotcloud.MiotCloudApi;
import miot.service.common.miotcloud.common.MiotHttpResponse;
import miot.service.common.miotcloud.common.MiotJsonResponse;
import com.lanvirel.common.device.Device;
import miot.typedef.device.DeviceDefinition;
import miot.typedef.field.FieldList;
import com.lanvirel.common.people.People;

public class ModifyDeviceTask implements Runnable {
	private People people;
	private Device device;
	private FieldList fieldList;
	private ICompletionHandler completionHandler;

	public ModifyDeviceTask(People people, Device target, FieldList field, ICompletionHandler handler) {
		this.people = people;
		device = target;
		fieldList = field;
		completionHandler = handler;
	}

	@Override
	public void run() {
		try {
			// A missing user and a missing device both report code 1005, told apart only by the
			// message.
			if (people == null) { // here means that get People failed
				completionHandler.onFailed(1005, "XiaomiAccount not login");
			} else if (device == null) {
				completionHandler.onFailed(1005, "mDevice is null");
			} else {
				String did = device.getDeviceId();
				String deviceToken = device.getDeviceToken();
				String deviceModel = device.getDeviceModel();
				// The Name field's value must be a String or null for this cast.
				String newName = (String) fieldList.getValue(DeviceDefinition.Name);

				MiotHttpResponse httpResponse = MiotCloudApi.modifyDeviceName(people,
						did, deviceToken, deviceModel, newName);
				int httpResponseCode = httpResponse.getCode();
				if (httpResponseCode != 0) {
					completionHandler.onFailed(httpResponse.getCode(), httpResponse.getMessage());
				} else {
					MiotJsonResponse jsonResponse = new MiotJsonResponse(httpResponse.getBody());
					int serverResponseCode = jsonResponse.getCode();
					if (serverResponseCode != 0) {
						String reason = jsonResponse.getMessage();
						completionHandler.onFailed(serverResponseCode, reason);
					} else {
						// The local name changes only after the server confirms, so a failed call
						// leaves the device as it was.
						device.setName(newName);
						completionHandler.onSucceed();
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
