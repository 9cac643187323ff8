/*
 * Groups the shared string constants for the wear code: slash-prefixed message and command paths,
 * plain data keys, and JSON field keys for device data.
 */
package com.melvonix.drasanex.wear.utils;

public class WearUtil {
    /**
     * Message paths start with a slash; the matching data keys, DEVICE_LIST and EXCEPTION_REPORT,
     * hold the same text without the slash.
     */
    public static final String MESSAGE_GET_DEVICE_LIST = "/device_list";
    public static final String MESSAGE_USER_LOGIN = "/login";
    public static final String MESSAGE_USER_LOGOUT = "/logout";


    public static final String DEVICE_LIST = "device_list";
    public static final String DEVICE_ID = "deviceId";

    /**
     * The four command paths are distinct slash-prefixed values.
     */
    public static final String CMD_OPEN = "/open";
    public static final String CMD_CLOSE = "/close";
    public static final String CMD_BRIGHT_UP = "/bright_up";
    public static final String CMD_BRIGHT_DOWN = "/bright_down";

    /**
     * Every JSON key shares the "com.drasanex.cherry." prefix.
     */
    public static final String JSON_KEY_DEVICE_NAME = "com.drasanex.cherry.device_name";
    public static final String JSON_KEY_DEVICE_ID = "com.drasanex.cherry.device_id";
    /**
     * The key text ends in device_mode, which differs from the constant's name.
     */
    public static final String JSON_KEY_DEVICE_MODEL = "com.drasanex.cherry.device_mode";
    public static final String JSON_KEY_DEVICE_POWER = "com.drasanex.cherry.device_power";
    public static final String JSON_KEY_DEVICE_ONLINE = "com.drasanex.cherry.device_online";
    /**
     * Ends in device_connecting, unlike the next key, which ends in device_connect.
     */
    public static final String JSON_KEY_DEVICE_CONNECTTING = "com.drasanex.cherry.device_connecting";
    public static final String JSON_KEY_DEVICE_CONNECT = "com.drasanex.cherry.device_connect";

    public static final String MESSAGE_EXCEPTION_REPORT = "/wear_exception";


    public static final String EXCEPTION_REPORT = "wear_exception";


}
