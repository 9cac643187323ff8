/*
 * Persists the signed-in account and the cloud device list in a private preferences file, both
 * read back on load. The account is kept as two string keys; the device list is one JSON array
 * string that saveWanDevices replaces whole each time.
 */
package miot.service.common.manager.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvirel.common.people.People;

import java.util.ArrayList;
import java.util.List;

import miot.service.manager.discovery.impl.MiotWanDevice;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the account and the cloud's device list in the app's preferences.
 */
public class MiotStore {
    private final SharedPreferences prefs;

    public MiotStore(Context context) {
        prefs = context.getSharedPreferences("miot_store", Context.MODE_PRIVATE);
    }

    public People loadPeople() {
        String userId = prefs.getString("userId", null);
        // No stored user id means no account; the token may still be null if only the id was
        // stored.
        return userId == null ? null : new People(userId, prefs.getString("serviceToken", null));
    }

    public void savePeople(People people) {
        prefs.edit().putString("userId", people.getUserId())
                .putString("serviceToken", people.getServiceToken()).apply();
    }

    public void clearPeople() {
        prefs.edit().remove("userId").remove("serviceToken").apply();
    }

    public List<MiotWanDevice> loadWanDevices() {
        List<MiotWanDevice> devices = new ArrayList<>();
        try {
            // A missing key gives an empty list; a parse failure ends the loop and returns the
            // devices read before it.
            JSONArray array = new JSONArray(prefs.getString("wanDevices", "[]"));
            for (int i = 0; i < array.length(); i++) {
                devices.add(MiotWanDevice.create(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return devices;
    }

    public void saveWanDevices(List<MiotWanDevice> devices) {
        JSONArray array = new JSONArray();
        for (MiotWanDevice device : devices) {
            // Each entry's own JSON object is written back as it is.
            array.put(device.toJSONObject());
        }
        prefs.edit().putString("wanDevices", array.toString()).apply();
    }
}
