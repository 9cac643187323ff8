package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the phone at the other end of the watch's data layer (the phone's side is not in the
 * tree): the one peer node. It answers the message /login with /login and /device_list with its
 * device list (a JSON array of the device objects the watch parses); on /toggle with a device id it
 * switches that device (a connected one on or off, an online one connected) and puts the list again
 * as the data item /device_list (key device_list, one JSON object string per device). It keeps the
 * data items the watch puts (/wear_exception). The run gives it its devices through start().
 */
public class PhonePeer {

    static final String NODE_ID = "phone";
    private static final String KEY = "com.drasanex.cherry.device_";

    private static final Map<String, DataMap> sKept = new ConcurrentHashMap<>();
    private static JSONArray sDevices = new JSONArray();

    /** Whether the phone answers the watch's messages. */
    public static volatile boolean answering;

    /** The phone starts afresh with these devices (a JSON array); with null it gives no answer. */
    public static void start(String devicesJson) throws JSONException {
        Wearable.DataApi.mListeners.clear();
        Wearable.MessageApi.mListeners.clear();
        sKept.clear();
        sDevices = new JSONArray(devicesJson == null ? "[]" : devicesJson);
        answering = devicesJson != null;
    }

    /** The data item that the watch put at this path, or null. */
    public static DataMap kept(String path) {
        return sKept.get(path);
    }

    static void keep(String path, DataMap dataMap) {
        sKept.put(path, dataMap);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A message sent to nodeId: false when that node is not the phone. */
    static boolean receive(String nodeId, String path, byte[] data) {
        if (!NODE_ID.equals(nodeId)) {
            return false;
        }
        post(() -> {
            if (!answering) {
                return;
            }
            switch (path) {
                case "/login":
                    Wearable.MessageApi.deliver(path, null);
                    break;
                case "/device_list":
                    Wearable.MessageApi.deliver(path, sDevices.toString().getBytes(StandardCharsets.UTF_8));
                    break;
                case "/toggle":
                    toggle(new String(data, StandardCharsets.UTF_8));
                    break;
                default:
                    break;
            }
        });
        return true;
    }

    private static void toggle(String id) {
        String[] list = new String[sDevices.length()];
        for (int i = 0; i < list.length; i++) {
            JSONObject device = sDevices.optJSONObject(i);
            if (device != null && id.equals(device.optString(KEY + "id")) && device.optBoolean(KEY + "online")) {
                try {
                    if (device.optBoolean(KEY + "connect")) {
                        device.put(KEY + "power", !device.optBoolean(KEY + "power"));
                    } else {
                        device.put(KEY + "connect", true).put(KEY + "connecting", false);
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            list[i] = String.valueOf(sDevices.opt(i));
        }
        DataMap dataMap = new DataMap();
        dataMap.putStringArray("device_list", list);
        Wearable.DataApi.deliver(new DataItem(NODE_ID, "/device_list", dataMap));
    }
}
