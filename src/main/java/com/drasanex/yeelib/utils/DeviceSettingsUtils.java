/*
 * Posts the device id, user id and model to the cloud settings endpoint on the single worker
 * thread StatisticsUtils owns, so the request never runs on the caller's thread and waits behind
 * earlier tasks on that thread. A response code of 0 builds LightSettings from the result object;
 * any other outcome goes to onFailure.
 */
package com.drasanex.yeelib.utils;

import com.drasanex.yeelib.settings.LightSettings;
import com.lanvirel.common.device.Callback;

import miot.service.common.manager.ServiceManager;
import miot.service.common.miotcloud.MiotCloudApi;
import miot.service.common.miotcloud.common.MiotJsonResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** Fetches the light settings the account keeps in the cloud for one device. */
public class DeviceSettingsUtils {
    public static void querySettings(final String deviceId, final String userId, final String model,
                                     final Callback<LightSettings> callback) {
        // The callback runs on the worker thread, so a callback that touches views must post its
        // work back to the main thread.
        StatisticsUtils.worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MiotJsonResponse response = MiotCloudApi.getMiotCloud(ServiceManager.getAccountManager().getPeople())
                            .post("/user/get_device_setting", new JSONObject().put("did", deviceId).put("uid", userId)
                                    .put("model", model));
                    if (response != null && response.getCode() == 0) {
                        callback.onSuccess(new LightSettings(response.getResultObject()));
                    } else {
                        // A null response reports code -1 with a fixed message; a cloud error
                        // passes the cloud's own code and message through.
                        callback.onFailure(response == null ? -1 : response.getCode(),
                                response == null ? "cloud unreachable" : response.getMessage());
                    }
                } catch (JSONException e) {
                    // A JSONException raised inside the block also reports code -1, with the
                    // exception's message.
                    callback.onFailure(-1, e.getMessage());
                }
            }
        });
    }
}
