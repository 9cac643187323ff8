/*
 * Posts the device id, user id and model as JSON to the statistics endpoint on a worker thread,
 * then reports the outcome through the handler: a response code of 0 calls onSucceed, and anything
 * else calls onFailed with a code and message.
 */
package com.drasanex.yeelib.utils;

import com.lanvirel.api.CompletionHandler;
import com.lanvirel.common.device.Device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import miot.service.common.manager.ServiceManager;
import miot.service.common.miotcloud.MiotCloudApi;
import miot.service.common.miotcloud.common.MiotJsonResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports to the cloud which devices the account uses, on a worker thread; the callback gets the answer. */
public class StatisticsUtils {
    /**
     * One thread runs the requests from this class, DeviceSettingsUtils and TimeUtils, which reach
     * it through package access. Tasks run one at a time in the order they were submitted, so a
     * slow request delays the ones queued after it.
     */
    static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static void reportDevice(final String deviceId, final String userId, final Device deviceInfo,
                                    final CompletionHandler callback) {
        // The handler is called on this worker thread, not on the caller's thread.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MiotJsonResponse response = MiotCloudApi.getMiotCloud(ServiceManager.getAccountManager().getPeople())
                            .post("/statistics/device", new JSONObject().put("did", deviceId).put("uid", userId)
                                    .put("model", deviceInfo.getDeviceModel()));
                    if (response != null && response.getCode() == 0) {
                        callback.onSucceed();
                    } else {
                        // A null response reports code -1 with a fixed message; otherwise the
                        // cloud's code and message are passed through.
                        callback.onFailed(response == null ? -1 : response.getCode(),
                                response == null ? "cloud unreachable" : response.getMessage());
                    }
                } catch (JSONException e) {
                    // A JSONException raised while building the request or handling the reply
                    // reports code -1.
                    callback.onFailed(-1, e.getMessage());
                }
            }
        });
    }
}
