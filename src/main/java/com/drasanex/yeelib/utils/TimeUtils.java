/*
 * Sends a get_prop call for three properties to the device through the cloud, on the shared worker
 * thread, and hands the three numbers to the listener in the order they were requested.
 */
package com.drasanex.yeelib.utils;

import com.lanvirel.common.device.Device;

import miot.service.common.manager.ServiceManager;
import miot.service.common.miotcloud.MiotCloudApi;
import miot.service.common.miotcloud.common.MiotHttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads a lamp's timer minutes through the cloud: the PDO work and rest minutes and its delay-off. */
public class TimeUtils {
    public interface TimeGetListener {
        void onTimeGet(int uartOff, int uartOn, int closeTime);
    }

    public static void requestDeviceTime(final String deviceId, String userId, Device deviceInfo,
                                         final TimeGetListener listener) {
        StatisticsUtils.worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The order of the params fixes the order of the result: pdo_work, pdo_rest
                    // and delayoff come back at index 0, 1 and 2.
                    MiotHttpResponse response = MiotCloudApi.rpc(ServiceManager.getAccountManager().getPeople(), deviceId,
                            new JSONObject().put("id", 1).put("method", "get_prop")
                                    .put("params", new JSONArray().put("pdo_work").put("pdo_rest").put("delayoff")));
                    // With no body or no result array, the listener is never called, so the caller
                    // gets no answer in that case.
                    JSONArray times = response.getBody() == null ? null
                            : new JSONObject(response.getBody()).optJSONArray("result");
                    if (times != null) {
                        // optInt gives 0 for a missing or non-numeric entry, so a result with only
                        // two elements reports a closeTime of 0.
                        listener.onTimeGet(times.optInt(0), times.optInt(1), times.optInt(2));
                    }
                } catch (JSONException e) {
                    // A JSON failure is only logged; the listener is not told.
                    Logger.error("TimeUtils", "no device time: " + e);
                }
            }
        });
    }
}
