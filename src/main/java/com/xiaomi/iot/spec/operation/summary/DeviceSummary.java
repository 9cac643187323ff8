/*
 * Holds descriptive state for one device: its id, name, type, bridge and network ids, online flag,
 * timing values and a map of arbitrary extras. Each setter returns this so that calls can be
 * chained, and each shares its name with its getter. The online setter is the only one that does
 * more than assign: it notifies the single registered OnlineListener before storing a changed
 * value. Type names given as strings are resolved through DeviceType.valueOf.
 */
package com.xiaomi.iot.spec.operation.summary;

import com.xiaomi.iot.spec.definitions.urn.DeviceType;

import java.util.HashMap;
import java.util.Map;

public class DeviceSummary {

    /**
     * These are keys for the extras map; nothing in this class reads them.
     */
    public static final String EXTRA_DEVICE = "device";
    public static final String EXTRA_PARENT_NDID = "pndid";

    private String did;
    private String name;
    private String cookie;
    /**
     * Backs addExtra, getExtra, containsExtra and removeExtra; as a HashMap it accepts null keys
     * and values, and a repeated key overwrites the earlier value.
     */
    private Map<String, Object> extra = new HashMap<>();
    private DeviceType type;
    private boolean isCaller;
    private long lastUpdated;
    private String bridge;
    /**
     * nid and rid are stored as strings even when set from numbers; for example, nid(7) stores
     * "7".
     */
    private String nid;
    private String rid;
    private boolean online;
    private long duration;

    private String category;
    /**
     * Holds at most one listener; addOnlineListener replaces any earlier one.
     */
    private OnlineListener onlineListener;

    /**
     * Leaves every field at its Java default, so online is false and all strings, bridge and nid
     * included, are null.
     */
    public DeviceSummary() {

    }

    public DeviceSummary(String did, String type) {
        this(did, DeviceType.valueOf(type), false);
    }

    public DeviceSummary(String did, DeviceType type) {
        this(did, type, false);
    }

    public DeviceSummary(String did, String type, boolean online) {
        this(did, DeviceType.valueOf(type), online);
    }

    /**
     * Here bridge and nid start as empty strings, unlike the no-argument constructor; name,
     * cookie, rid and category stay null in both.
     */
    public DeviceSummary(String did, DeviceType type, boolean online) {
        this.did = did;
        this.type = type;
        this.online = online;
        this.duration = 0;
        this.bridge = "";
        this.nid = "";
        this.onlineListener = null;
    }

    public DeviceSummary addExtra(String key, Object value) {
        extra.put(key, value);
        return this;
    }

    public void addOnlineListener(OnlineListener listener) {
        this.onlineListener = listener;
    }

    public DeviceSummary bridge(final String bridge) {
        this.bridge = bridge;
        return this;
    }

    public String bridge() {
        return this.bridge;
    }

    public DeviceSummary category(final String category) {
        this.category = category;
        return this;
    }

    public String category() {
        return this.category;
    }

    public boolean containsExtra(String key) {
        return extra.containsKey(key);
    }

    public DeviceSummary cookie(String cookie) {
        this.cookie = cookie;
        return this;
    }

    public String cookie() {
        return cookie;
    }

    public DeviceSummary did(final String did) {
        this.did = did;
        return this;
    }

    public String did() {
        return did;
    }

    public long duration() {
        return this.duration;
    }

    public DeviceSummary duration(final long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * The cast is unchecked: a wrong T fails only where the caller uses the result, and a missing
     * key gives null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getExtra(String key) {
        return (T) extra.get(key);
    }

    public DeviceSummary isCaller(final boolean isCaller) {
        this.isCaller = isCaller;
        return this;
    }

    public boolean isCaller() {
        return isCaller;
    }

    public long lastUpdated() {
        return lastUpdated;
    }

    public DeviceSummary lastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
        return this;
    }

    public DeviceSummary name(final String name) {
        this.name = name;
        return this;
    }

    public String name() {
        return name;
    }

    public DeviceSummary nid(final int nid) {
        this.nid = Integer.toString(nid);
        return this;
    }

    public DeviceSummary nid(final String nid) {
        this.nid = nid;
        return this;
    }

    public String nid() {
        return this.nid;
    }

    /**
     * The listener is called before the field changes, so online() read inside onChanged still
     * returns the old value. For example, going from false to true calls onChanged(false, true)
     * while online() is still false. Setting the current value again fires nothing.
     */
    public DeviceSummary online(final boolean online) {
        if (this.online != online) {
            if (this.onlineListener != null) {
                this.onlineListener.onChanged(this.online, online);
            }
            this.online = online;
        }
        return this;
    }

    public boolean online() {
        return this.online;
    }

    @SuppressWarnings("unchecked")
    public <T> T removeExtra(String key) {
        return (T) extra.remove(key);
    }

    public DeviceSummary rid(final long rid) {
        this.rid = Long.toString(rid);
        return this;
    }

    public DeviceSummary rid(final String rid) {
        this.rid = rid;
        return this;
    }

    public String rid() {
        return this.rid;
    }

    @Override
    public String toString() {
        // Returns name, which is null when the object was built with only an id and a type.
        return this.name;
    }

    public DeviceType type() {
        return type;
    }

    public DeviceSummary type(final String type) {
        this.type = DeviceType.valueOf(type);
        return this;
    }
}
