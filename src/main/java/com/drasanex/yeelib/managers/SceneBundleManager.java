/*
 * Bundles are kept as one JSON array under a single preferences key. Every read parses the whole
 * array with Gson, and every write rewrites it and then calls the handler's onSucceed and the
 * listeners' onLoadRefresh. Lookups call equals on each stored bundle's id, so stored ids must be
 * non-null. Launching resolves each device id through DeviceManager and applies that device's
 * scene from the bundle.
 */
package com.drasanex.yeelib.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.models.Scene;
import com.drasanex.yeelib.models.SceneBundle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvirel.api.CompletionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The scene bundles, kept by the app in its preferences; launching one applies each device's scene. */
public class SceneBundleManager {
    public interface SceneBundleLoadListener {
        void onLoadCompleted();

        void onLoadRefresh();
    }

    private static final String PREFERENCES = "scene_bundles";
    private static final String KEY = "bundles";
    private static final SceneBundleManager instance = new SceneBundleManager();

    private final Gson gson = new Gson();
    private final List<SceneBundleLoadListener> listeners = new CopyOnWriteArrayList<>();

    public static SceneBundleManager getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return AppManager.appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The bundles as stored. */
    public List<SceneBundle> getSceneBundles() {
        // With nothing stored the default "[]" gives an empty list. Each call returns freshly
        // parsed objects, so editing them changes nothing stored until it is saved.
        return gson.fromJson(preferences().getString(KEY, "[]"), new TypeToken<List<SceneBundle>>() { }.getType());
    }

    /** Tells the listeners that the bundles can be read. */
    public void loadSceneBundles() {
        for (SceneBundleLoadListener listener : listeners) {
            listener.onLoadCompleted();
        }
    }

    public SceneBundle getSceneBundle(String id) {
        // Linear search; returns null when no bundle has the id.
        for (SceneBundle bundle : getSceneBundles()) {
            if (bundle.getId().equals(id)) {
                return bundle;
            }
        }
        return null;
    }

    /** Adds the bundle, in place of the one with its id or its (non-empty) remote id. */
    public void saveSceneBundle(SceneBundle bundle, CompletionHandler handler) {
        List<SceneBundle> kept = new ArrayList<>();
        for (SceneBundle old : getSceneBundles()) {
            // An old bundle is dropped when its id matches, or when the new bundle's non-empty
            // remote id equals the old one's. Stored {id a, remote r} is replaced by {id b, remote
            // r}, but both stay for {id b, remote ""}. The new bundle goes last, so a replaced one
            // moves to the end.
            if (!old.getId().equals(bundle.getId())
                    && (bundle.getRemoteId().isEmpty() || !bundle.getRemoteId().equals(old.getRemoteId()))) {
                kept.add(old);
            }
        }
        kept.add(bundle);
        store(kept, handler);
    }

    /** Replaces the devices of the bundle with its id, which keeps its name. */
    public void updateSceneBundle(SceneBundle bundle, CompletionHandler handler) {
        List<SceneBundle> kept = getSceneBundles();
        for (int i = 0; i < kept.size(); i++) {
            if (kept.get(i).getId().equals(bundle.getId())) {
                // The stored name wins over the incoming one, and the incoming object itself is
                // changed.
                bundle.setName(kept.get(i).getName());
                kept.set(i, bundle);
                store(kept, handler);
                return;
            }
        }
        // An unknown id is reported as -1 through onFailed, and nothing is stored.
        handler.onFailed(-1, "no scene bundle " + bundle.getId());
    }

    private void store(List<SceneBundle> kept, CompletionHandler handler) {
        // commit writes at once, before onSucceed and the listeners run, so they read the new
        // list.
        preferences().edit().putString(KEY, gson.toJson(kept)).commit();
        handler.onSucceed();
        for (SceneBundleLoadListener listener : listeners) {
            listener.onLoadRefresh();
        }
    }

    /** Each device of the bundle takes its scene. */
    public void launchSceneBundle(SceneBundle bundle) {
        for (String deviceId : bundle.getDevices()) {
            Device2 device = DeviceManager.getDevice(deviceId);
            Scene scene = bundle.getScene(deviceId);
            // The scene is looked up for every id, but only devices that resolve apply it.
            if (device != null) {
                device.applyScene(scene);
            }
        }
    }

    public void addListener(SceneBundleLoadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SceneBundleLoadListener listener) {
        listeners.remove(listener);
    }
}
