/*
 * Changes ownership and checks firmware for a device by posting its id to cloud paths. Each public
 * call first resolves the signed-in account on the caller's thread. It throws MiotException there
 * if the device is null or no one is signed in. The request itself then runs on one worker thread.
 * Local state (ownership, firmware) is updated before the handler or callback runs on that worker,
 * so callers see it already set.
 */
package com.lanvirel.api;

import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.device.Callback;
import com.lanvirel.common.device.Device;
import com.lanvirel.common.device.firmware.MiotFirmware;
import com.lanvirel.common.exception.MiotException;
import com.lanvirel.common.people.People;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import miot.service.common.manager.ServiceManager;
import miot.service.common.miotcloud.MiotCloudApi;
import miot.service.common.miotcloud.common.MiotJsonResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ownership and firmware of the account's devices. Each call asks the cloud on a worker thread and
 * answers there; it throws at once when there is no device or no signed-in account.
 */
public class DeviceManager {
    /**
     * With one thread, requests run one at a time in submission order, and results arrive on this
     * thread, not the caller's.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * On success the device's local ownership becomes MINE.
     */
    public void takeOwnership(AbstractDevice device, CompletionHandler handler) throws MiotException {
        changeOwnership(device, "/device/takeownership", Device.Ownership.MINE, handler);
    }

    /**
     * On success the device's local ownership becomes NOONES.
     */
    public void disclaimOwnership(AbstractDevice device, CompletionHandler handler) throws MiotException {
        changeOwnership(device, "/device/disclaimownership", Device.Ownership.NOONES, handler);
    }

    public void queryFirmwareUpgradeInfo(final AbstractDevice device, final Callback<MiotFirmware> callback)
            throws MiotException {
        // Resolved before queuing, so a missing device or account throws to the caller instead of
        // failing later on the worker.
        final People people = people(device);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                MiotJsonResponse response = post(people, "/home/checkversion", device);
                // A null response means there is no result to read; it fails with code -1.
                if (response == null) {
                    callback.onFailure(-1, "cloud unreachable");
                } else if (response.getCode() != 0 || response.getResultObject() == null) {
                    callback.onFailure(response.getCode(), response.getMessage());
                } else {
                    MiotFirmware firmware = new MiotFirmware(response.getResultObject());
                    // Stored on the device before the callback, so getMiotFirmware already returns
                    // it inside onSuccess.
                    device.setMiotFirmware(firmware);
                    callback.onSuccess(firmware);
                }
            }
        });
    }

    private void changeOwnership(final AbstractDevice device, final String path, final Device.Ownership ownership,
                                 final CompletionHandler handler) throws MiotException {
        final People people = people(device);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                MiotJsonResponse response = post(people, path, device);
                if (response == null) {
                    handler.onFailed(-1, "cloud unreachable");
                } else if (response.getCode() != 0) {
                    handler.onFailed(response.getCode(), response.getMessage());
                } else {
                    // Ownership changes only after the cloud accepts; on any failure the local
                    // value stays as it was.
                    device.getDevice().setOwnership(ownership);
                    handler.onSucceed();
                }
            }
        });
    }

    private static People people(AbstractDevice device) throws MiotException {
        if (device == null) {
            throw new MiotException("device is null");
        }
        // A missing account manager counts as not signed in.
        People people = ServiceManager.getAccountManager() == null ? null
                : ServiceManager.getAccountManager().getPeople();
        if (people == null) {
            throw new MiotException("XiaomiAccount not login");
        }
        return people;
    }

    private static MiotJsonResponse post(People people, String path, AbstractDevice device) {
        try {
            // The body is {"did": id}; a JSONException while building it returns null, which
            // callers report as failure -1.
            return MiotCloudApi.getMiotCloud(people).post(path, new JSONObject().put("did", device.getDeviceId()));
        } catch (JSONException e) {
            return null;
        }
    }
}
