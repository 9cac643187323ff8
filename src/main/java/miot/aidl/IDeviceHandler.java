/*
 * Callback that gets each device with its position and the total count, or an error code and
 * description.
 */
package miot.aidl;

import android.os.RemoteException;

import com.lanvirel.common.device.Device;

/**
 * Receives a device list one device at a time, or the failure.
 */
public interface IDeviceHandler {
    void onSucceed(Device device, int index, int total) throws RemoteException;

    void onFailed(int errCode, String description) throws RemoteException;
}
