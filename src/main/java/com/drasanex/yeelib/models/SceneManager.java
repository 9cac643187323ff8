package com.drasanex.yeelib.models;

import com.lanvirel.api.CompletionHandler;
import com.lanvirel.common.device.Device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import miot.service.common.manager.ServiceManager;
import miot.service.common.miotcloud.MiotCloudApi;
import miot.service.common.miotcloud.common.MiotJsonResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The account's scenes in the cloud: saving a device's light state as a scene, and applying one. */
public class SceneManager {
    public interface SyncCallBack {
        void onSyncResult(int result);
    }

    private static final SceneManager instance = new SceneManager();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static SceneManager getInstance() {
        return instance;
    }

    public void saveScene(Device deviceInfo, SceneItem item, final CompletionHandler callback) {
        post("/scene/save", deviceInfo, item, new SyncCallBack() {
            @Override
            public void onSyncResult(int result) {
                if (result == 0) {
                    callback.onSucceed();
                } else {
                    callback.onFailed(result, "scene not saved");
                }
            }
        });
    }

    public void applyScene(Device deviceInfo, SceneItem item, SyncCallBack callback) {
        post("/scene/apply", deviceInfo, item, callback);
    }

    private void post(final String path, final Device deviceInfo, final SceneItem item, final SyncCallBack callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray flows = new JSONArray();
                    for (int i = 0; item.flows != null && i < item.flows.length; i++) {
                        Scene.FlowExpression f = item.flows[i];
                        flows.put(f.interval + "," + f.mode + "," + f.color + "," + f.bright);
                    }
                    MiotJsonResponse response = MiotCloudApi.getMiotCloud(ServiceManager.getAccountManager().getPeople())
                            .post(path, new JSONObject().put("did", deviceInfo.getDeviceId()).put("name", item.name)
                                    .put("action", item.action).put("value", item.value).put("ct", item.ct)
                                    .put("color", item.color).put("flows", flows));
                    callback.onSyncResult(response == null ? -1 : response.getCode());
                } catch (JSONException e) {
                    callback.onSyncResult(-1);
                }
            }
        });
    }
}
