/*
 * Persists device models as key-value pairs in a private preferences file: loadModels turns every
 * stored key into a DeviceModel, and saveModels writes the given pairs over existing keys without
 * removing others.
 */
package miot.service.common.manager.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import miot.typedef.model.DeviceModel;


/**
 * Keeps model -> URL pairs in the app's preferences; saving adds to what is stored.
 */
public class DeviceModelStore {
    private final SharedPreferences prefs;

    public DeviceModelStore(Context context) {
        prefs = context.getSharedPreferences("miot_models", Context.MODE_PRIVATE);
    }

    public List<DeviceModel> loadModels() {
        List<DeviceModel> models = new ArrayList<>();
        for (String model : prefs.getAll().keySet()) {
            models.add(new DeviceModel(model, prefs.getString(model, null)));
        }
        return models;
    }

    /**
     * A model listed twice keeps its last URL; apply updates memory at once and writes to disk in
     * the background.
     */
    public void saveModels(List<DeviceModel> models) {
        SharedPreferences.Editor editor = prefs.edit();
        for (DeviceModel m : models) {
            editor.putString(m.getModel(), m.getUrl());
        }
        editor.apply();
    }
}
