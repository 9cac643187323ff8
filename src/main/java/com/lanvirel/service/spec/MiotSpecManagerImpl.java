/*
 * Maps each of a user's device ids to a spec type URN, caches decoded spec instances by URN, and
 * turns keys such as "p:service:property" or "a:service:action" into service, property and action
 * ids. init clears the caches and queues a message on a private worker thread, which fetches the
 * device list, records each did's URN and posts a download for each uncached instance; the decoded
 * instance enters the cache from the HTTP callback. Readers such as getPropValue,
 * getSpecValueRange and setDeviceProp go from did to URN to instance, so they return empty results
 * until both steps are done.
 */
package com.lanvirel.service.spec;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.lanvirel.common.device.AsyncCallback;
import com.lanvirel.common.people.People;
import com.lanvirel.service.spec.operation.ActionParam;
import com.lanvirel.service.spec.operation.PropertyParam;
import com.lanvirel.service.spec.operation.controller.DeviceController;
import com.squareup.a.w;
import com.xiaomi.iot.spec.codec.generic.instance.DeviceCodec;
import com.xiaomi.iot.spec.definitions.property.ConstraintValue;
import com.xiaomi.iot.spec.definitions.property.ValueDefinition;
import com.xiaomi.iot.spec.definitions.property.ValueList;
import com.xiaomi.iot.spec.definitions.property.ValueRange;
import com.xiaomi.iot.spec.instance.Action;
import com.xiaomi.iot.spec.instance.Device;
import com.xiaomi.iot.spec.instance.Property;
import com.xiaomi.iot.spec.instance.Service;

import miot.service.common.miotcloud.MiotCloudApi;
import miot.service.common.miotcloud.common.HttpCallback;
import miot.service.common.miotcloud.common.MiotJsonResponse;
import miot.service.common.miotcloud.common.OkHttpManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiotSpecManagerImpl {
    private static String TAG = "MiotSpecManager";

    public static String CARD_ICON_FILE_URL = "";
    private static final String PREF_NAME_SPEC_CARD = "spec_card_pref";
    private static final String PREF_KEY_SPEC_CONFIG_URL = "spec_config_url_key";
    private static final String PREF_KEY_LANGUAGE_CONFIG_URL = "language_config_url_key";
    private static final String PREF_KEY_SPEC_CONFIG = "spec_config_key";
    private static final String PREF_KEY_LANGUAGE_CONFIG = "language_config_key";
    private static final String PREF_KEY_DEVICE_URN = "spec_device_urn";
    private static final String PREF_KEY_ICON_VERSION = "language_config_icon_version";
    private static final String PREF_KEY_SPEC_INSTANCE = "spec_instance_key";
    private static final int MIN_SUPPORT_VERSION = 2;

    private static final int MSG_LOAD_DID2URN_MAP = 100;
    private static final int MSG_LOAD_LOCAL_INSTANCE = 200;
    private static final int MSG_LOAD_SPEC_CARD_CONFIG = 300;
    private static final int MSG_LOAD_LANGUAGE_CONFIG = 400;
    private static final int MSG_LOAD_CARD_ICON = 500;
    private static final int MSG_LOAD_DEVICE_SPEC_INSTANCE = 600;

    private HandlerThread mWorkerThread;
    private Handler mWorkerHandler;

    /**
     * did to spec type URN, filled only by loadDid2UrnMapFromServer; several dids can share one
     * URN.
     */
    private HashMap<String, String> mDid2UrnMap = new HashMap<>();
    /**
     * URN to decoded spec instance, so devices of one type share a single Device object.
     */
    private HashMap<String, Device> mSpecInstanceMap = new HashMap<>();
    /**
     * did to a map from "siid.piid" (for example "2.1") to the last value given to
     * updateDeviceProp.
     */
    private Map<String, Map<String, Object>> mPropsMap = new HashMap<>();
    private Map<String, Map<String, String>> mLanguageMap = new HashMap<>();

    private People mPeople;
    private SharedPreferences mSharedPref;

    private static MiotSpecManagerImpl sInstance = null;

    /**
     * Runs once, through getInstance; the worker thread started here is never stopped, and every
     * load message and download runnable runs on its looper in order.
     */
    private MiotSpecManagerImpl() {
        if(mWorkerThread == null) {
            mWorkerThread = new HandlerThread("MiotSpecCardManager");
            mWorkerThread.start();
            mWorkerHandler = new WorkerHandler(mWorkerThread.getLooper());
        }
    }

    /**
     * {a:%service_type:%action_type}
     **/
    private ActionParam action2SpecRequestObj(String did, Device spec, String action) {
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        String[] arrs = action.split(":");
        if (arrs.length < 3) {
            return null;
        }
        if (!arrs[0].equals("a")) {
            return null;
        }
        ActionParam param = new ActionParam();
        param.setDid(did);
        Service s = containService(spec, arrs[1]);
        if (s == null) {
            return null;
        }
        param.setSiid(s.iid());
        int aiid = containAction(s, arrs[2]);
        if (aiid > 0) {
            param.setAiid(aiid);
        } else {
            return null;
        }
        return param;
    }

    /**
     * Returns the iid of the first action whose type name matches, or -1; callers accept only a
     * positive iid.
     */
    private int containAction(Service serv, String typeName) {
        if (serv == null || typeName == null) {
            return -1;
        }
        for (Action a : serv.actions().values()) {
            if (a.type().getName().equals(typeName)) {
                return a.iid();
            }
        }
        return -1;
    }

    /**
     * Same search as containAction, over the service's properties, matching the definition's type
     * name.
     */
    private int containProperty(Service serv, String typeName) {
        if (serv == null || typeName == null) {
            return -1;
        }
        for (Property property : serv.properties().values()) {
            if (property.definition().type().getName().equals(typeName)) {
                return property.iid();
            }
        }
        return -1;
    }

    /**
     * Returns the first service in iteration order of services() whose type name matches, or null.
     */
    private Service containService(Device spec, String typeName) {
        if (spec == null || typeName == null) {
            return null;
        }
        for (Service s : spec.services().values()) {
            if (s.type().getName().equals(typeName)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Accepts "content" under "result" either as an embedded array or as a string holding array
     * JSON. A missing object, a missing field or a parse error gives null; a content value that is
     * neither array nor string throws ClassCastException, which is not caught.
     */
    private JSONArray getConfigContent(String json) {
        try {
            JSONObject obj = new JSONObject(json).optJSONObject("result");
            if (obj == null) {
                return null;
            }
            Object objc = obj.opt("content");
            if (objc == null) {
                return null;
            }
            return objc instanceof JSONArray ? (JSONArray) objc : new JSONArray((String) objc);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Object counterpart of getConfigContent, with the same null and ClassCastException behaviour.
     */
    private JSONObject getConfigObjectContent(String json) {
        try {
            JSONObject obj = new JSONObject(json).optJSONObject("result");
            if (obj == null) {
                return null;
            }
            Object objc = obj.opt("content");
            if (objc == null) {
                return null;
            }
            return objc instanceof JSONObject ? (JSONObject) objc : new JSONObject((String) objc);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Double-checked creation under the class lock, so at most one instance and one worker thread
     * come from concurrent first calls.
     */
    public static MiotSpecManagerImpl getInstance() {
        if(sInstance == null) {
            synchronized (MiotSpecManagerImpl.class) {
                if(sInstance == null) {
                    sInstance = new MiotSpecManagerImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * The first non-null ctx fixes the preferences object for all later calls; a null ctx before
     * that returns null.
     */
    private SharedPreferences getSpecPref(Context ctx) {
        if (mSharedPref == null && ctx != null) {
            mSharedPref =
                    ctx.getSharedPreferences(PREF_NAME_SPEC_CARD, Context.MODE_PRIVATE);
        }
        return mSharedPref;
    }

    /**
     * Runs on the worker thread from MSG_LOAD_DID2URN_MAP. The cloud post blocks that thread; a
     * null response or a result without "list" keeps the previous map.
     */
    private void loadDid2UrnMapFromServer() {
        if (mPeople == null) {
            Log.e(TAG, "people is null!");
        }
        MiotCloudApi cloud = MiotCloudApi.getMiotCloud(mPeople);
        // Get did <-> type map from server
        MiotJsonResponse response = cloud.post("/v2/miotspec/devicelist", null);
        if (response == null) {
            Log.e(TAG, "loadDid2UrnMapFromServer failed");
            return;
        }

        JSONObject result = response.getResultObject();
        if (result != null) {
            JSONArray list = result.optJSONArray("list");
            if (list == null) {
                return;
            }
            HashMap<String, String> newMap = new HashMap<>();
            // publish the new map first so loadSpecInstanceByDid can resolve each did
            mDid2UrnMap = newMap;
            for (int i = 0; i < list.length(); i++) {
                JSONObject device = list.optJSONObject(i);
                UserSpecDevice dev = new UserSpecDevice();
                dev.did = device.optString("did");
                dev.model = device.optString("model");
                dev.name = device.optString("name");
                dev.type = device.optString("type");
                dev.pdId = device.optInt("pd_id");
                newMap.put(dev.did, dev.type);
                // The fetches posted here queue behind this message on the same worker looper, so
                // downloads start only after the whole list is read.
                loadSpecInstanceByDid(dev.did);
            }
        }
    }

    /**
     * An unknown did gives a null URN, which the empty check skips; a cached instance is not
     * fetched again.
     */
    private void loadSpecInstanceByDid(String did) {
        String urn = mDid2UrnMap.get(did);
        Device spec = mSpecInstanceMap.get(urn);
        if (spec == null && !TextUtils.isEmpty(urn)) {
            loadSpecInstanceByUrn(urn, true, null);
        }
    }

    /**
     * Asynchronous: the URN is appended to the instance query and the fetch runs on the worker
     * thread. If building r throws or gives null, the run ends and cb is not called. Two calls for
     * one URN before either finishes both fetch, and the later result replaces the earlier in the
     * cache.
     */
    private void loadSpecInstanceByUrn(final String urn, final boolean needLoad,
                                       final AsyncCallback<Device, Error> cb) {
        if (TextUtils.isEmpty(urn)) {
            return;
        }
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                w r = null;
                try {
                    r = new w.a_2().a("https://miot-spec.org/miot-spec-v2/instance?type=" + urn)
                            .a().b();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (r == null) {
                    return;
                }

                // The cache is filled only when the body decodes as a device instance. On HTTP
                // failure or a JSON error the cache is left unchanged and cb gets the failure.
                OkHttpManager.getInstance().enqueue(r, new HttpCallback<String>() {
                    @Override
                    public void onFailure(int code, String message) {
                        if (cb != null) {
                            cb.onFailure(new Error(code + " " + message));
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject deviceJson = new JSONObject(data);
                            Device spec = DeviceCodec.decode(deviceJson);
                            mSpecInstanceMap.put(urn, spec);
                            if(cb != null){
                                cb.onSuccess(spec);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (cb != null) {
                                cb.onFailure(new Error(e.getMessage()));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * key may list several comma-separated candidates; the first that has three parts, starts with
     * "p" and resolves against spec wins. Example: "x:y,p:light:on" skips "x:y" and returns the
     * light service's "on" property, while an unresolved list gives null.
     */
    private PropertyParam propkey2SpecRequestObj(String did, Device spec, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String[] keys = key.split(",");
        for (String k : keys) {
            String[] arrs = k.split(":");
            if (arrs.length < 3) {
                continue;
            }
            if (!arrs[0].equals("p")) {
                continue;
            }
            PropertyParam param = new PropertyParam();
            param.setDid(did);
            Service s = containService(spec, arrs[1]);
            if (s == null) {
                continue;
            }
            param.setSiid(s.iid());
            int piid = containProperty(s, arrs[2]);
            if (piid > 0) {
                param.setPiid(piid);
            } else {
                continue;
            }
            return param;
        }
        return null;
    }

    /**
     * Returns the live internal map, not a copy, so callers see and can change the stored values.
     */
    public Map<String, Map<String, Object>> getDevicePropMap() {
        return mPropsMap;
    }

    public Map<String, Map<String, String>> getLanguageMap() {
        return mLanguageMap;
    }

    /**
     * Needs both a value map for did and a cached spec; the key resolves to "siid.piid", which
     * indexes the values stored by updateDeviceProp.
     */
    public Object getPropValue(String did, String key) {
        Map<String, Object> props = mPropsMap.get(did);
        if (props == null) {
            return null;
        }
        String urn = mDid2UrnMap.get(did);
        Device spec = mSpecInstanceMap.get(urn);
        if (spec == null) {
            return null;
        }
        PropertyParam param = propkey2SpecRequestObj(did, spec, key);
        if (param == null) {
            return null;
        }
        return props.get(param.getSiid() + "." + param.getPiid());
    }

    /**
     * Returns the fourth colon-separated part of the URN, only when there are at least five parts:
     * "a:b:c:d:e" gives "d", while "a:b:c:d" gives "".
     */
    public String getSpecCategoryName(String did) {
        String urn = mDid2UrnMap.get(did);
        if (TextUtils.isEmpty(urn)) {
            return "";
        }
        String[] us = urn.split(":");
        if (us.length > 4) {
            return us[3];
        }
        return "";
    }

    /**
     * Resolves the key to siid and piid, joins them as "siid.piid", splits that back and reads the
     * property from the service's properties map; any exception while parsing or reading gives
     * null.
     */
    public Property getSpecDeviceProperty(String did, String key) {
        String urn = mDid2UrnMap.get(did);
        Device spec = mSpecInstanceMap.get(urn);
        if (spec == null) {
            return null;
        }
        PropertyParam param = propkey2SpecRequestObj(did, spec, key);
        if (param == null) {
            return null;
        }
        String prop_name = param.getSiid() + "." + param.getPiid();
        String[] prop_key = null;
        try {
            prop_key = prop_name.split("\\.");
            if (prop_key.length != 2) {
                return null;
            }
            Service s = spec.services().get(Integer.valueOf(prop_key[0]));
            if (s == null) {
                return null;
            }
            return s.properties().get(Integer.valueOf(prop_key[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getSpecDeviceUrn(String did) {
        return mDid2UrnMap.get(did);
    }

    /**
     * On a cache miss this starts a background fetch and still returns null; a later call returns
     * the instance once the download has decoded.
     */
    public Device getSpecInstanceByDid(String did) {
        String urn = mDid2UrnMap.get(did);
        if (TextUtils.isEmpty(urn)) {
            return null;
        }
        Device spec = mSpecInstanceMap.get(urn);
        if (spec != null) {
            return spec;
        }
        // try load from server and cache it
        loadSpecInstanceByUrn(urn, false, null);
        return null;
    }

    /**
     * Returns "" for an unknown did or uncached instance; otherwise encodes the instance back to
     * JSON through DeviceCodec.
     */
    public String getSpecInstanceStr(String did) throws JSONException {
        String urn = mDid2UrnMap.get(did);
        Device spec = mSpecInstanceMap.get(urn);
        if (spec == null) {
            return "";
        }
        return DeviceCodec.toJSONObject(spec).toString();
    }

    /**
     * With a null callback the instance string is built and discarded. An unknown did reports
     * onFailure(null). A cached instance is delivered synchronously on the caller's thread;
     * otherwise delivery waits for the fetch, and a failed fetch reports onFailure.
     */
    public void getSpecInstanceWithCallback(String did, AsyncCallback<Device, Error> cb)
            throws JSONException {
        if(cb == null){
            getSpecInstanceStr(did);
            return;
        }

        String urn = mDid2UrnMap.get(did);
        if (TextUtils.isEmpty(urn)) {
            cb.onFailure(null);
            return;
        }
        Device spec = mSpecInstanceMap.get(urn);
        if (spec == null) {
            loadSpecInstanceByUrn(urn, false, cb);
        } else {
            cb.onSuccess(spec);
        }
    }

    /**
     * Pairs each list entry's value, parsed as an int, with its description. A property without a
     * ValueList constraint gives an empty list; a value that fails to parse stops the loop,
     * keeping pairs already added.
     */
    public List<Pair<Integer, String>> getSpecValueListMap(String did, String key) {
        List<Pair<Integer, String>> valueList = new ArrayList<>();
        Property p = getSpecDeviceProperty(did, key);
        if (p == null) {
            return valueList;
        }
        try {
            ConstraintValue constraintValue = p.definition().constraintValue();
            if (constraintValue instanceof ValueList) {
                List<ValueDefinition> vl = ((ValueList) constraintValue).values();
                if (vl == null) {
                    return valueList;
                }
                for (ValueDefinition value : vl) {
                    Pair<Integer, String> item = new Pair<>(
                            Integer.parseInt(value.value().getObjectValue().toString()),
                            value.description());
                    valueList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valueList;
    }

    /**
     * Returns {min, max, step}, or {0, 0, 0} when the property is unknown or not
     * range-constrained; if parsing fails part way, earlier slots keep their parsed values and the
     * rest stay 0.
     */
    public double[] getSpecValueRange(String did, String key) {
        double[] rangeList = new double[3];
        Property p = getSpecDeviceProperty(did, key);
        if (p == null) {
            return rangeList;
        }
        // min, max and step of the value range
        try {
            ConstraintValue constraintValue = p.definition().constraintValue();
            if (constraintValue instanceof ValueRange) {
                rangeList[0] = Double.parseDouble(
                        ((ValueRange) constraintValue).minValue().getObjectValue().toString());
                rangeList[1] = Double.parseDouble(
                        ((ValueRange) constraintValue).maxValue().getObjectValue().toString());
                rangeList[2] = Double.parseDouble(
                        ((ValueRange) constraintValue).stepValue().getObjectValue().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rangeList;
    }

    /**
     * Only reads the cache: unlike getSpecInstanceByDid it never starts a fetch.
     */
    public Device hasLoadSpecInstance(String did) {
        String urn = mDid2UrnMap.get(did);
        return mSpecInstanceMap.get(urn);
    }

    /**
     * Clears the URN and instance maps only; values in mPropsMap and mLanguageMap stay. A null
     * people skips the load, so every lookup stays empty until the next init.
     */
    public void init(People people) {
        Log.i(TAG, "init.");
        mDid2UrnMap.clear();
        mSpecInstanceMap.clear();

        mPeople = people;
        if(mPeople != null) {
            mWorkerHandler.sendEmptyMessage(MSG_LOAD_DID2URN_MAP);
        }
    }

    /**
     * An uncached instance returns without calling cb, though getSpecInstanceByDid starts its
     * fetch so a retry can succeed. Action output is wrapped as {"out": [...]}, and failures
     * become an Error text of "code message".
     */
    public void setDeviceAction(People people, String did, String action,
                                AsyncCallback<JSONObject, Error> cb) throws JSONException {
        Device spec = getSpecInstanceByDid(did);
        if (spec == null) {
            return;
        }

        ActionParam param = action2SpecRequestObj(did, spec, action);
        DeviceController.getDeviceController(did).doAction(people, param, new com.lanvirel.common.device.Callback<List<Object>>() {
            @Override
            public void onSuccess(List<Object> data) {
                if (cb != null) cb.onSuccess(new JSONObject(Collections.singletonMap("out", new JSONArray(data))));
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (cb != null) cb.onFailure(new Error(errorCode + " " + msg));
            }
        });
    }

    /**
     * Resolves key as in propkey2SpecRequestObj and attaches the value only when it resolves; with
     * an uncached instance the method returns without calling cb. The controller's success data is
     * cast to JSONObject for cb.
     */
    public void setDeviceProp(People people, String did, String key, Object value,
                              AsyncCallback<JSONObject, Error> cb) throws JSONException {
        Device spec = getSpecInstanceByDid(did);
        if (spec == null) {
            return;
        }
        PropertyParam param = propkey2SpecRequestObj(did, spec, key);
        if (param != null) {
            param.setValue(value);
        }
        DeviceController.getDeviceController(did).setSpecProperty(people, param, new com.lanvirel.common.device.Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (cb != null) cb.onSuccess((JSONObject) data);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (cb != null) cb.onFailure(new Error(errorCode + " " + msg));
            }
        });
    }

    /**
     * Creates the value map for oid on first use. The key must resolve against a cached spec.
     */
    public void updateDeviceProp(String oid, String key, Object value) {
        // A null value or oid, an uncached instance or an unresolved key stores nothing; a
        // repeated key overwrites the earlier value.
        if (value == null || oid == null) {
            return;
        }
        String urn = mDid2UrnMap.get(oid);
        Device spec = mSpecInstanceMap.get(urn);
        if (spec == null) {
            return;
        }
        PropertyParam param = propkey2SpecRequestObj(oid, spec, key);
        if (param == null) {
            return;
        }
        Map<String, Object> props = mPropsMap.get(oid);
        if (props == null) {
            props = new HashMap<>();
            mPropsMap.put(oid, props);
        }
        props.put(param.getSiid() + "." + param.getPiid(), value);
    }

    /**
     * One device-list entry; only did and type go into mDid2UrnMap, and the other fields are read
     * and then discarded.
     */
    public static class UserSpecDevice {
        public String did;
        public int pdId;
        public String type;
        public String model;
        public String name;
    }

    /**
     * Runs on the worker looper; only MSG_LOAD_DID2URN_MAP has a case, and every other message
     * code falls to default and is ignored.
     */
    private class WorkerHandler extends Handler {
        WorkerHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_DID2URN_MAP:
                    loadDid2UrnMapFromServer();
                    break;

                default:
                    break;
            }
        }
    }
}
