/*
 * Keeps a list of device models loaded from a DeviceModelStore at construction. It looks up a
 * model's URL by linear search, returning the first match or null.
 */
package miot.service.common.manager;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import miot.service.common.manager.store.DeviceModelStore;
import miot.typedef.model.DeviceModel;

public class DeviceModelManager {
    private static final String TAG = DeviceModelManager.class.getSimpleName();
    private Context context;
    private List<DeviceModel> models = new ArrayList<>();

    public DeviceModelManager(Context context) {
        this.context = context;
        List<DeviceModel> initList = new DeviceModelStore(this.context).loadModels();
        // If the store returns null, the list starts empty.
        if (initList != null) {
            this.models.addAll(initList);
        }
    }

    public String getUrlByModel(String model) {
        for (DeviceModel m : this.models) {
            if (TextUtils.equals(m.getModel(), model)) {
                return m.getUrl();
            }
        }
        return null;
    }

    public void addModels(List<DeviceModel> models) {
        this.models.addAll(models);
        // Only the newly added models are passed to saveModels, not the whole list.
        new DeviceModelStore(this.context).saveModels(models);
    }
}
