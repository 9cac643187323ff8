package com.drasanex.yeelib.models;

import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.WifiDevice;
import com.drasanex.yeelib.managers.DeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The scenes the user saves, by device type, and applying one to the Wi-Fi lamp it was saved from, in the forms
 * the Wi-Fi screens call (issue 7 writes the whole manager: the scenes kept in the store, the recommended ones).
 */
public class SceneManager {
    public interface SceneListener {
        void refreshSceneList();

        void showToast(String message);

        void onRecommendScenesLoaded(boolean succeed, List<RecommendScene> scenes);

        void stopRefresh();
    }

    public interface SceneFavoriteAction {
        void onSucceed(int deviceId, SceneItem item);

        void onFailed(int deviceId, int errorCode);

        void onComplete(List<SceneItem> sceneItems);
    }

    private static final SceneManager instance = new SceneManager();
    private final Map<Integer, List<SceneItem>> scenes = new ConcurrentHashMap<>();

    public static SceneManager getInstance() {
        return instance;
    }

    /** The saved scenes of this device type, oldest first. */
    public List<SceneItem> getScenes(int deviceType) {
        List<SceneItem> saved = scenes.get(deviceType);
        return saved == null ? new ArrayList<SceneItem>() : new ArrayList<>(saved);
    }

    public void addScene(int deviceType, SceneItem item, SceneListener listener) {
        List<SceneItem> saved = getScenes(deviceType);
        saved.add(item);
        scenes.put(deviceType, saved);
        if (listener != null) {
            listener.refreshSceneList();
        }
    }

    public void applyScene(int deviceType, SceneItem item, SceneFavoriteAction action) {
        Device2 device = DeviceManager.getDevice(item.deviceId);
        if (!(device instanceof WifiDevice)) {
            action.onFailed(deviceType, -1);
            return;
        }
        WifiDevice lamp = (WifiDevice) device;
        if (item.action.equals("ct")) {
            lamp.setColorTemperature(item.ct);
        } else if (item.action.equals("color")) {
            lamp.setColor(item.color);
        } else if (item.action.equals("nightlight")) {
            lamp.setNightLightMode(true);
        } else if (item.action.equals("cf")) {
            int[] colors = new int[item.flows.length];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = item.flows[i].color;
            }
            lamp.startColorFlow(item.flows[0].interval, colors, item.value);
        }
        lamp.setBrightness(item.value);
        action.onSucceed(deviceType, item);
        action.onComplete(getScenes(deviceType));
    }
}
