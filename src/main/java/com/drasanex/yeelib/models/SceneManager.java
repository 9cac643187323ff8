package com.drasanex.yeelib.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.drasanex.yeelib.data.DeviceContract;
import com.drasanex.yeelib.data.DeviceContract.Scenes;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.DeviceManager;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The scenes by device type: the app's own recommended scenes, and the scenes the user saved, kept in the device
 * store. Results reach the screens through SceneListener on the main thread.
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

    public interface ApplyListener {
        void onApplied();
    }

    /** The app's own server. */
    private static final String SERVER = "http://api.example/";
    private static final SceneManager instance = new SceneManager();
    private static final List<RecommendScene> RECOMMENDED = Arrays.asList(
            new RecommendScene("Sunrise", "ct", 100, 2700, -1, null),
            new RecommendScene("Reading", "ct", 100, 4000, -1, null),
            new RecommendScene("Night", "nightlight", 1, 2700, -1, null),
            new RecommendScene("Romance", "color", 40, -1, 0xFF4080, null),
            new RecommendScene("Movie", "color", 20, -1, 0x3040FF, null),
            new RecommendScene("Party", "cf", 100, -1, -1, new Scene.FlowExpression[]{
                    new Scene.FlowExpression(1000, 1, 0xFF0000, 100), new Scene.FlowExpression(1000, 1, 0x00FF00, 100),
                    new Scene.FlowExpression(1000, 1, 0x0000FF, 100)}));

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private final Map<Integer, List<SceneListener>> listeners = new ConcurrentHashMap<>();

    public static SceneManager getInstance() {
        return instance;
    }

    /** The URL of a path on the app's server, the parameters (when given) as its query. */
    public static String buildUrl(String path, JSONObject params) {
        StringBuilder url = new StringBuilder(SERVER).append(path);
        for (Iterator<String> keys = params == null ? null : params.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(key).append('=').append(params.opt(key));
        }
        return url.toString();
    }

    /** The app's recommended scenes. */
    public List<RecommendScene> getRecommendScenes() {
        return RECOMMENDED;
    }

    /** Told of each scene saved for this device type, and given the recommended scenes at once. */
    public void registerListener(int deviceType, SceneListener listener) {
        listeners(deviceType).add(listener);
        fetchRecommendScenes(deviceType, listener);
    }

    public void unregisterListener(int deviceType, SceneListener listener) {
        listeners(deviceType).remove(listener);
    }

    private List<SceneListener> listeners(int deviceType) {
        List<SceneListener> list = listeners.get(deviceType);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(deviceType, list);
        }
        return list;
    }

    public void fetchRecommendScenes(int deviceType, final SceneListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRecommendScenesLoaded(true, RECOMMENDED);
            }
        });
    }

    /** The saved scenes of this device type, oldest first. */
    public List<SceneItem> getScenes(int deviceType) {
        List<SceneItem> scenes = new ArrayList<>();
        Cursor cursor = AppManager.appContext.getContentResolver().query(DeviceContract.SCENE_CONTENT_URI, null,
                Scenes.DEVICE_TYPE + " = ?", new String[]{String.valueOf(deviceType)}, null);
        try {
            while (cursor.moveToNext()) {
                scenes.add(gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(Scenes.DATA)), SceneItem.class));
            }
        } finally {
            cursor.close();
        }
        return scenes;
    }

    /** The scenes of a device type by id: the recommended ones first, then the saved ones. */
    private List<Scene> allScenes(int deviceType) {
        List<Scene> scenes = new ArrayList<Scene>(RECOMMENDED);
        scenes.addAll(getScenes(deviceType));
        return scenes;
    }

    /** The scene with this id for the device type, or null. */
    public Scene getScene(int id, int deviceType) {
        List<Scene> scenes = allScenes(deviceType);
        return id >= 0 && id < scenes.size() ? scenes.get(id) : null;
    }

    /** The id getScene knows this scene by, or -1. */
    public int getSceneId(Scene scene, int deviceType) {
        List<Scene> scenes = allScenes(deviceType);
        String json = gson.toJson(scene);
        for (int id = 0; id < scenes.size(); id++) {
            if (gson.toJson(scenes.get(id)).equals(json)) {
                return id;
            }
        }
        return -1;
    }

    /** Returns the saved scenes now, and has the listener refresh its list and stop its refresh. */
    public List<SceneItem> fetchScenes(int deviceType, final SceneListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.refreshSceneList();
                listener.stopRefresh();
            }
        });
        return getScenes(deviceType);
    }

    /** Saves the scene for this device type; the type's listeners and the given one refresh their lists. */
    public void addScene(int deviceType, SceneItem item, SceneListener listener) {
        ContentValues values = new ContentValues();
        values.put(Scenes.DEVICE_TYPE, deviceType);
        values.put(Scenes.DATA, gson.toJson(item));
        AppManager.appContext.getContentResolver().insert(DeviceContract.SCENE_CONTENT_URI, values);
        List<SceneListener> told = new ArrayList<>(listeners(deviceType));
        if (listener != null && !told.contains(listener)) {
            told.add(listener);
        }
        for (SceneListener each : told) {
            each.refreshSceneList();
        }
    }

    /** Applies a saved scene to the device it was saved from. */
    public void applyScene(int deviceType, SceneItem item, SceneFavoriteAction action) {
        Device2 device = DeviceManager.getDevice(item.deviceId);
        if (device == null) {
            action.onFailed(deviceType, -1);
            return;
        }
        device.applyScene(item);
        action.onSucceed(deviceType, item);
        action.onComplete(getScenes(deviceType));
    }

    /** Applies the scene, or with null the device's favourite: its type's first saved scene, else the first recommended. */
    public void apply(Device2 device, Scene scene, ApplyListener listener) {
        if (scene == null) {
            List<SceneItem> saved = getScenes(device.getDeviceType());
            scene = saved.isEmpty() ? RECOMMENDED.get(0) : saved.get(0);
        }
        device.applyScene(scene);
        listener.onApplied();
    }
}
